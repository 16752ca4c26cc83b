/*
 * Fetches search results and popular queries from the Search API as Singles, passing each call
 * through unchanged.
 */
package com.zendavik.abook.data.repository.search.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.app.SearchRequest
import io.reactivex.Single

class SearchRemoteStorage(private val api: Api.Search) : SearchStorage.Remote {

    override fun search(query: String): Single<SearchResponse> = api.search(query)

    override fun getPopularSearchQuery(): Single<List<SearchRequest>> = api.getPopularSearchQuery()
}
