/*
 * Contract for search: query suggestions wrapped in Data, the plain recent list, running a search,
 * and clearing recent queries.
 */
package com.zendavik.abook.data.repository.search

import android.util.Pair
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.app.SearchRequest
import io.reactivex.Flowable
import io.reactivex.Single

interface SearchRepository {
    // Recent queries of this user first, popular ones second
    fun getSearchQuery(): Flowable<Data<Pair<List<SearchRequest>, List<SearchRequest>>>>
    /**
     * Unlike getSearchQuery, this gives the recent list alone, as a Single with no Data wrapper.
     */
    fun getRecentSearchQuery(): Single<List<SearchRequest>>
    fun search(query: String): Flowable<Data<SearchResponse>>
    fun deleteRecentSearches()
}
