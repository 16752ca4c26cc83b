/*
 * The calls the search presenter makes on the search screen: set a chosen query, show the recent
 * and popular lists, show results for a query, and hide or show the pane of suggested queries.
 */
package com.zendavik.abook.presentation.main.search

import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.mvp.ListView

interface SearchView : ListView {
    fun setSearchRequest(search: SearchRequest)
    fun setRecentSearch(searchRecentList: List<SearchRequest>, searchPopularList: List<SearchRequest>?)
    fun setSearchResult(query: String, search: SearchResponse)
    fun hideSearchQueryPane()
    fun showSearchQueryPane()
}
