/*
 * Loads the user's purchased books for the my books screen, split by a filter code, along with
 * per-category counters, and routes each list to the matching MyBooksView callback. update starts
 * the counters load and five list loads. Each list load subscribes to a remote query and, if
 * requested, a local one, and fromRemote tells the view which one answered. The unfiltered list is
 * kept for in-memory search, and archiving reloads everything.
 */
package com.zendavik.abook.presentation.main.my_books

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.extension.setIsInArchive
import com.zendavik.abook.mvp.BasePresenter
import io.reactivex.Flowable
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class MyBooksPresenter @Inject constructor(
    private val bookRepository: BookRepository,
    private val devicesRepository: DevicesRepository
) : BasePresenter<MyBooksView>() {

    /**
     * Replaced by every filter -1 result, remote or local, so whichever arrives last wins. It
     * stays empty until then, and search finds nothing in the meantime.
     */
    var cachedBooks: List<EditableBook> = listOf()

    /**
     * useLocal only reaches the in-progress list, and the other four lists always query local data
     * as well.
     */
    fun update(useLocal: Boolean = true) {
        getCounters()
        getAllBooks()
        getInProgressBooks(useLocal)
        getNotStartedBooks()
        getFinishedBooks()
        getDownloadedBooks()
    }

    /**
     * Only whether the devices request succeeds matters. Its result is ignored, and success starts
     * the download for id.
     */
    fun checkAuthorization(id: Int) {
        devicesRepository.getDevices()
            .applySchedulers()
            .subscribe(
                {
                    view?.startDownload(id)
                },
                {
                    Error.parseError(it, view)
                }
            )
            .addTo(destroyDisposable)
    }

    /**
     * Количество книг в КнигПолке по категориям
     */
    fun getCounters(){
        bookRepository.getMyBooksCounters()
            .subscribe({
                Timber.d("counters = $it")
                view?.onReceiveCounters(it)
            },{}).addTo(destroyDisposable)
    }

    private fun getTargetObservable(
        q: String?,
        filter: Int,
        offset: Int,
        fromRemote: Boolean = false) : Flowable<Data<List<EditableBook>>> = if (fromRemote) {
        bookRepository.getPurchasedBooks(q, filter, offset)
    } else {
        bookRepository.getLocalPurchasedBooks(q, filter, offset)
    }

    fun archiveBook(book: Book) {
        bookRepository.archiveBook(book.id, true)
            .applySchedulers()
            .subscribe({
                // Marks the in-memory book archived, then reloads counters and all lists.
                book.setIsInArchive(true)
                update()
            }, {
                Timber.e(it, "archiveBook()")
                Error.parseError(it, view)
            }).addTo(destroyDisposable)
    }

    /**
     * Case-insensitive substring match on the title or any author name. Locale.ROOT keeps the case
     * rules independent of the device language. A null title, author list or name never matches.
     * For example, query "TOL" matches an author named "Tolstoy".
     */
    fun search(query: String): List<EditableBook> {
        return cachedBooks.filter {
            it.book.title?.toLowerCase(Locale.ROOT)
                ?.contains(query.toLowerCase(Locale.ROOT)) == true
                    ||
            it.book.authors?.any {
                it?.name?.toLowerCase(Locale.ROOT)?.contains(query.toLowerCase(Locale.ROOT)) == true
            } == true
        }
    }

    fun getBooks(query: String?, filter: Int, offset: Int, useLocal: Boolean = true) {
        // The remote subscription is made first, but either answer may arrive first, and both go
        // to the same view callback.
        processTargetObservable(getTargetObservable(query, filter, offset, true), filter, true)
        if (useLocal) {
            processTargetObservable(getTargetObservable(query, filter, offset, false), filter, false)
        }
    }

    private fun getNotStartedBooks() {
        // Filter codes: 1 not started, 2 in progress, 3 finished, 4 downloaded, -1 all. The offset
        // is passed to the repository unchanged, -1 here and 0 for the full list.
        getBooks(null, 1, -1)
    }

    private fun getFinishedBooks() {
        getBooks(null, 3, -1)
    }

    private fun getInProgressBooks(useLocal: Boolean = true) {
        getBooks(null, 2, -1, useLocal)
    }

    private fun getDownloadedBooks() {
        getBooks(null, 4, -1)
    }

    private fun getAllBooks() {
        getBooks(null, -1, 0)
    }

    fun processTargetObservable(data: Flowable<Data<List<EditableBook>>>, filter: Int, fromRemote: Boolean) {
        data.delegateData(view)
            .subscribe({
                if (filter == -1)
                    cachedBooks = it.data

                // A filter with no branch is ignored and reaches no view callback.
                when(filter) {
                    -1 -> view?.onReceiveAllBooks(it.data, fromRemote)
                    1 -> view?.onReceiveNotStartedBooks(it.data, fromRemote)
                    2 -> view?.onReceiveInProgressBooks(it.data, fromRemote)
                    3 -> view?.onReceiveFinishedBooks(it.data, fromRemote)
                    4 -> view?.onReceiveDownloadedBooks(it.data, fromRemote)
                }
            }, { Error.parseError(it, view) }).addTo(destroyDisposable)
    }
}
