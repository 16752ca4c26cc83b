/*
 * Serves a DetailShelfView. loadBooks reads one shelf's books from the local store and turns them
 * into EditableBook items, and checkAuthorization uses a devices request as a gate before a
 * download. Both subscriptions are added to destroyDisposable, and results reach the view only
 * while it is attached.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.book.BookRepositoryImpl
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.mvp.BasePresenter
import javax.inject.Inject

class DetailShelfPresenter @Inject constructor(
    private val bookRepository: BookRepository,
    private val devicesRepository: DevicesRepository
) : BasePresenter<DetailShelfView>() {

    fun loadBooks(shelfId: Long) {
        // A failed load is only logged, and the view keeps whatever it showed before.
        bookRepository.local.getShelfBooks(shelfId, 0)
            .map { with(BookRepositoryImpl) { it.toEditableBooks(false) } }
            .applySchedulers()
            .subscribe({ view?.showBooks(it) }, { Error.logException(it) })
            .addTo(destroyDisposable)
    }

    fun checkAuthorization(id: Int) {
        // The returned device list is not read. Any success starts the download for the given id,
        // and an error goes to Error.parseError with the view instead.
        devicesRepository.getDevices()
            .applySchedulers()
            .subscribe({ view?.startDownload(id) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }
}
