/*
 * Drives a search screen: it loads recent searches when a view attaches, runs queries through the
 * repository and pushes results and progress state to the view. Every request first clears
 * destroyDisposable, so starting a new update or search disposes any subscription still pending
 * from the previous one. The last query and its response are kept in fields.
 */
package com.zendavik.abook.presentation.main.search

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.Log
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.SearchResponse
import com.zendavik.abook.data.repository.search.SearchRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import org.jetbrains.anko.append
import org.jetbrains.anko.bold
import org.jetbrains.anko.foregroundColor
import timber.log.Timber
import java.util.ArrayList
import javax.inject.Inject

class SearchPresenter @Inject constructor(private val searchRepository: SearchRepository) : BasePresenter<SearchView>() {
    var searchResult: SearchResponse? = null
    var selectedTab: SearchFragment.SearchTabs = SearchFragment.SearchTabs.TabBooks
    var query: String = ""

    override fun attachToView(view: SearchView) {
        super.attachToView(view)
        // Runs after super.attachToView so that view is already set when update calls
        // showProgresBar.
        update()
    }

    fun update() {
        // Disposes earlier subscriptions so that a slower older request cannot overwrite the view
        // after this one starts.
        destroyDisposable.clear()

        view?.showProgresBar()

        searchRepository.getSearchQuery()
                .delegateData(view)
                .subscribe({ data ->
                    view?.apply {
                        // data.data is a pair, and its two parts go to the view as the two
                        // recent-search arguments.
                        setRecentSearch(data.data.first, data.data.second)
                        hideProgresBar()
                    }
                }, { e ->
                    e.printStackTrace()
                    view?.apply {
                        hideProgresBar()
                    }
                }).addTo(destroyDisposable)
    }

    fun updateRecentSearch() {
        view?.apply {
            // blockingGet holds the calling thread until the repository returns, and the second
            // argument is passed as null.
            setRecentSearch(searchRepository.getRecentSearchQuery().blockingGet(), null)
        }
    }

    fun search(query: String) {
        this.query = query

        destroyDisposable.clear()

        // Shows an empty result with four empty lists so that old results don't stay visible while
        // the new query loads.
        view?.setSearchResult("", SearchResponse(ArrayList(), ArrayList(), ArrayList(), ArrayList()))
        view?.hideSearchQueryPane()
        view?.showProgresBar()
        view?.hideEmpty()

        searchRepository.search(query)
                .delegateData(view)
                .subscribe({ data ->
                    view?.apply {
                        Log.d("SearchPresenter", "search($query) -> result = ${data.data}")
                        // Stored before display, so searchResult always matches what the view was
                        // last given.
                        searchResult = data.data
                        setSearchResult(query, data.data)
                        hideProgresBar()
                    }
                }, { e ->
                    e.printStackTrace()
                    view?.apply {
                        hideProgresBar()
                    }

                    // On failure, the view only loses its progress bar and gets no error message.
                    Error.logException(e)
                })
                .addTo(destroyDisposable)
    }

    private fun onSearchEmpty(v: SearchView, query: String) {
        Timber.d("onSearchEmpty() ->")
        // Puts the query in quotes, bold and black, between two fixed text parts.
        val message = SpannableStringBuilder()
        message.append("За вашим запитом ")
        message.append("“$query”", bold, foregroundColor(Color.BLACK))
        message.append(" нічого не знайдено. Будь ласка, переформулюйте запит .")

        v.showEmpty(message)
    }

    fun closeSearch() {
        view?.apply {
            hideProgresBar()
            // Brings back the query pane that search hid.
            showSearchQueryPane()
        }
    }

    fun deleteRecent() {
        // The view is not refreshed here.
        searchRepository.deleteRecentSearches()
    }
}
