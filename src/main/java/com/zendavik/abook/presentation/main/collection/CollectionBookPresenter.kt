/*
 * Loads the purchased books for the collection screen, using a search query and a filter stored in
 * prefs. Attaching loads once. updateWithFilter shows refreshing, requests page 0 and stops
 * refreshing on success or error, and closeSearch drops the query and reloads. checkAuthorization
 * fetches the device list and tells the view to start the download only on success.
 */
package com.zendavik.abook.presentation.main.collection

import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.presentation.main.collection.collections.CollectionBookListView
import javax.inject.Inject

class CollectionBookPresenter @Inject constructor(
    private val bookRepository: BookRepository,
    private val devicesRepository: DevicesRepository,
    private val prefs: Prefs
) : BasePresenter<CollectionBookListView>() {

    /** The purchased-books filter (-1 all, 1 not started, 2 in progress, 3 finished, 4 downloaded, 5 not downloaded), kept in the prefs. */
    var currentFilter: Int
        get() = prefs.getBuyFilter()
        set(value) = prefs.saveBuyFilter(value)

    /**
     * Null means no search; it is sent to the repository as an empty string.
     */
    var currentSearchQuery: String? = null

    override fun attachToView(view: CollectionBookListView) {
        super.attachToView(view)
        updateWithFilter()
    }

    fun updateWithFilter() {
        view?.setSwipeRefreshing(true)
        // The page is always 0, so each call reloads from the start.
        bookRepository.getLocalAndRemotePurchasedBooks(currentSearchQuery ?: "", currentFilter, 0)
            .delegateData(view)
            .subscribe({
                view?.updateBooks(it.data)
                view?.setSwipeRefreshing(false)
            }, {
                view?.setSwipeRefreshing(false)
                Error.parseError(it, view)
            })
            .addTo(destroyDisposable)
    }

    fun closeSearch() {
        currentSearchQuery = null
        updateWithFilter()
    }

    fun checkAuthorization(id: Int) {
        devicesRepository.getDevices()
            .applySchedulers()
            .subscribe({ view?.startDownload(id) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }
}
