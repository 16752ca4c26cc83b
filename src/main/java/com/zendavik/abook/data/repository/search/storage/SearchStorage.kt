/*
 * Declares where search data comes from: a local side that searches stored items and keeps recent
 * and popular queries, and a remote side offering search and popular queries.
 */
package com.zendavik.abook.data.repository.search.storage

import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.app.SearchRequest
import io.reactivex.Single

interface SearchStorage {

    interface Local {
        fun deleteRecentSearches()
        fun search(query: String): Single<SearchResponse>
        fun getPopularSearchQuery(): Single<List<SearchRequest>>
        fun getRecentSearchQuery(): Single<List<SearchRequest>>
        fun clearSearchQuery()
        /**
         * SearchRepositoryImpl calls clearSearchQuery before this when it rewrites the stored
         * suggestions.
         */
        fun setSearchQuery(searches: List<SearchRequest>)
    }

    interface Remote {
        fun search(query: String): Single<SearchResponse>
        fun getPopularSearchQuery(): Single<List<SearchRequest>>
    }
}
