/*
 * Serves search data from the local DBFlow database. Free-text search runs a substring LIKE match
 * over books, authors, narrators and publishers. Saved SearchRequest rows are split by their
 * popular column: rows with 1 are popular queries ranked by count, and rows with 0 are recent
 * queries. Reads return RxJava Singles, while writes and deletes run synchronously through the
 * model adapter.
 */
package com.zendavik.abook.data.repository.search.storage

import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Author_Table
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Book_Table
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Narrators_Table
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.Publisher_Table
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.data.model.app.SearchRequest_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Single

class SearchLocalStorage : SearchStorage.Local {

    /**
     * Removes only recent rows (popular = 0), so popular queries survive.
     */
    override fun deleteRecentSearches() {
        FlowManager.getModelAdapter(SearchRequest::class.java)
            .deleteAll((select from SearchRequest::class where (SearchRequest_Table.popular.eq(0))).queryList())
    }

    /**
     * The query is wrapped in % on both sides, so "cat" matches any title containing it. Books are
     * sorted by id descending.
     */
    override fun search(query: String): Single<SearchResponse> {
        return (select from Book::class where (Book_Table.title.like("%$query%"))).orderBy(
            Book_Table.id,
            false
        )
            .rx()
            .queryList()
            .map {
                // The author, narrator and publisher lookups run synchronously inside map, on the
                // thread where the book query emits, and they are left unsorted.
                SearchResponse(
                    books = it,
                    authors = (select from Author::class where (Author_Table.name.like("%$query%"))).queryList(),
                    narrators = (select from Narrators::class where (Narrators_Table.name.like("%$query%"))).queryList(),
                    publishers = (select from Publisher::class where (Publisher_Table.name.like("%$query%"))).queryList()
                )
            }
    }

    /**
     * Returns at most five popular queries, highest count first. An error yields an empty list.
     */
    override fun getPopularSearchQuery(): Single<List<SearchRequest>> {
        return (select from SearchRequest::class where (SearchRequest_Table.popular.eq(1)))
                .orderBy(SearchRequest_Table.count, false).limit(5)
            .rx()
            .queryList()
            .onErrorReturn { mutableListOf() }
    }

    override fun getRecentSearchQuery(): Single<List<SearchRequest>> {
        // No orderBy is given, so the result follows whatever order the database returns rows in.
        return (select from SearchRequest::class where (SearchRequest_Table.popular.eq(0)))
            .rx()
            .queryList()
            .onErrorReturn { mutableListOf() }
            .map {
                // Reverses in place, then takes the first five. For rows r1..r7 this gives r7, r6,
                // r5, r4, r3.
                it.reverse()
                it.take(5)
            }
    }

    override fun clearSearchQuery() {
        // Deletes every SearchRequest row, popular and recent alike.
        FlowManager.getModelAdapter(SearchRequest::class.java)
            .deleteAll((select from SearchRequest::class).where().queryList())
    }

    override fun setSearchQuery(searches: List<SearchRequest>) {
        // Inserts the list as given, with no deduplication against existing rows.
        FlowManager.getModelAdapter(SearchRequest::class.java).insertAll(searches)
    }
}
