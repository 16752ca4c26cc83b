/*
 * Loads the archived books for ArchiveView and restores a book on request. update fetches the list
 * and passes its data to showBooks. unarchive clears the archive flag through the repository,
 * mirrors it on the local Book, then reloads with update. Every subscription is added to
 * destroyDisposable, and failures go to Error.parseError with the current view.
 */
package com.zendavik.abook.presentation.main.my_books.archive

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.extension.setIsInArchive
import com.zendavik.abook.mvp.BasePresenter
import javax.inject.Inject

class ArchivePresenter @Inject constructor(private val bookRepository: BookRepository) : BasePresenter<ArchiveView>() {

    fun update() {
        bookRepository.getArchivedBooks()
            .delegateData(view)
            .subscribe({ view?.showBooks(it.data) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    fun unarchive(book: Book) {
        bookRepository.archiveBook(book.id, false)
            .applySchedulers()
            .subscribe({
                // Updates the in-memory Book that was passed in before the list is fetched again.
                book.setIsInArchive(false)
                update()
            }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }
}
