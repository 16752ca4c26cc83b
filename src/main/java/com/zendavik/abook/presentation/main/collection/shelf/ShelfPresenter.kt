/*
 * Runs the shelf screens: it loads shelves, switches to a book search across shelves when a query
 * is set, opens a shelf's detail screen, and adds a book to an existing or newly created shelf.
 * query is the shared state: setCurrentSearchQuery stores it, updateWithFilter reads it, and
 * update drops shelf results while it is set. Every subscription is added to destroyDisposable,
 * and results reach the screen only through the nullable view.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.book.BookRepositoryImpl
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.data.repository.shelf.ShelfRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.presentation.main.collection.collections.DetailShelfFragment
import javax.inject.Inject

class ShelfPresenter @Inject constructor(
    private val bookRepository: BookRepository,
    private val shelfRepository: ShelfRepository,
    private val devicesRepository: DevicesRepository
) : BasePresenter<ShelfView>() {

    /**
     * A value of null means no search. The field never holds an empty string, because
     * setCurrentSearchQuery stores null for one.
     */
    private var query: String? = null

    /** Sends the offline changes, then shows the shelves (local first, then the server's). */
    fun update() {
        shelfRepository.getShelves()
            .delegateData(view)
            .subscribe({ data ->
                if (query == null) {
                    // Emissions that arrive during a search are dropped so they do not overwrite
                    // the search results. closeSearch clears the query and calls update again.
                    view?.updateShelf(data.data)
                    // With an empty list both calls run: first updateShelf with the empty list,
                    // then noShelfs.
                    if (data.data.isEmpty()) view?.noShelfs()
                }
            }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    /** With a query: the books on the shelves whose title matches it; else the shelves. */
    fun updateWithFilter() {
        // Without a query this falls back to update, so an emptied search shows the shelves again.
        val q = query ?: return update()
        // Errors are only logged, leaving the previous results on screen.
        bookRepository.local.getFiltredShelfBooks(q, -1, 0)
            .map { with(BookRepositoryImpl) { it.toEditableBooks(false) } }
            .applySchedulers()
            .subscribe({ view?.updateBooks(it) }, { Error.logException(it) })
            .addTo(destroyDisposable)
    }

    fun setCurrentSearchQuery(query: String?) {
        // Example: "" stores null and ends the search, while "tale" is stored as "tale".
        this.query = query?.takeIf { it.isNotEmpty() }
    }

    fun closeSearch() {
        query = null
        view?.setCreateShelfEnable(true)
        update()
    }

    /**
     * Navigation only works when the attached view is a Fragment. For any other view the cast
     * yields null and nothing happens.
     */
    fun onEditShelfClick(shelf: Shelf) {
        (view as? Fragment)?.findNavController()
            ?.navigate(R.id.action_shelfFragment_to_detailShelfFragment, DetailShelfFragment.arguments(shelf))
    }

    fun addBookToShelf(book: Book, shelf: Shelf, onAdded: () -> Unit) {
        shelfRepository.addBookToShelf(book, shelf)
            .applySchedulers()
            .subscribe({ onAdded() }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    /**
     * The book is added only after createShelf emits the new shelf. If either step fails, onAdded
     * is not called and the error goes to parseError.
     */
    fun createShelfWithBook(name: String, book: Book, onAdded: () -> Unit) {
        shelfRepository.createShelf(name)
            .flatMapCompletable { shelfRepository.addBookToShelf(book, it) }
            .applySchedulers()
            .subscribe({ onAdded() }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }
}
