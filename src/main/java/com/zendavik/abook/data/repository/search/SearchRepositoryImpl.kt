/*
 * Builds search suggestions and results from the server and the device, passing both to
 * dataFlowable as a remote source, a local source and, for suggestions, a step that writes server
 * data back. A search first records its query among the recent ones and only then starts the
 * lookup, since andThen subscribes after the write completes. Server and local results are merged
 * per kind with distinctBy on id, which keeps the first item, so the server's copy wins; e.g.
 * server books 1, 2 and local books 2, 3 give 1, 2 (server), 3. Both chains get applySchedulers.
 */
package com.zendavik.abook.data.repository.search

import android.util.Pair
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.data.model.app.SearchRequest_Table
import com.zendavik.abook.data.repository.genre.storage.GenreStorage
import com.zendavik.abook.data.repository.search.storage.SearchStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class SearchRepositoryImpl(
    val remote: SearchStorage.Remote,
    val local: SearchStorage.Local,
    val localGenre: GenreStorage.Local
) : SearchRepository {

    /**
     * Both sources produce Pair(recent, popular): the remote one zips server popular queries with
     * local recent ones and swaps them into that order.
     */
    override fun getSearchQuery(): Flowable<Data<Pair<List<SearchRequest>, List<SearchRequest>>>> =
        dataFlowable(
            remote.getPopularSearchQuery().zipWith(local.getRecentSearchQuery()) { popular, recent -> Pair.create(recent, popular) },
            local.getRecentSearchQuery().zipWith(local.getPopularSearchQuery()) { recent, popular -> Pair.create(recent, popular) },
            {
                Completable.fromAction {
                    // Recent queries are stored reversed with id 0, then popular ones with popular
                    // = 1; e.g. recent [c, b, a] and popular [x, y] are written as a, b, c, x, y.
                    val recent = it.data.first.reversed().map { r -> r.copy(id = 0) }
                    // Clearing first keeps the rewrite from adding to the rows already there.
                    local.clearSearchQuery()
                    local.setSearchQuery(recent + it.data.second.map { p -> p.copy(popular = 1, id = 0) })
                }
            }
        ).applySchedulers()

    override fun getRecentSearchQuery(): Single<List<SearchRequest>> = local.getRecentSearchQuery()

    // The server's results merged with the books, authors, narrators and publishers stored on the device
    override fun search(query: String): Flowable<Data<SearchResponse>> =
        Completable.fromAction {
            // a query searched again moves to the top of the recent ones
            SQLite.delete(SearchRequest::class.java).where(SearchRequest_Table.popular.eq(0), SearchRequest_Table.query.eq(query)).execute()
            // Because the delete runs first, one non-popular row per query text remains; popular
            // rows with the same text are not touched.
            local.setSearchQuery(listOf(SearchRequest(query)))
        }
            .andThen(dataFlowable(
                remote.search(query).zipWith(local.search(query)) { r, l ->
                    SearchResponse(
                        (r.books + l.books).distinctBy { it.id },
                        (r.authors + l.authors).distinctBy { it.id },
                        (r.narrators + l.narrators).distinctBy { it.id },
                        (r.publishers + l.publishers).distinctBy { it.id })
                },
                local.search(query)
            ))
            .applySchedulers()

    /**
     * Goes straight to local storage with no scheduler applied, so it runs on the caller's thread.
     */
    override fun deleteRecentSearches() = local.deleteRecentSearches()
}
