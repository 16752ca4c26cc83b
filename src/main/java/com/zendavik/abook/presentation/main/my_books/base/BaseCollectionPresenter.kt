/*
 * Loads the book list for one collection tab, filters it by book type and title query, and passes
 * the result to the attached view. It also archives books and checks device authorization before a
 * download. Each fetched list is kept in cachedBooks, so a search can re-filter it locally.
 */
package com.zendavik.abook.presentation.main.my_books.base

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.BookType.AUDIOBOOK
import com.zendavik.abook.data.model.app.BookType.TEXTBOOK
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.extension.setIsInArchive
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.ALL_BOOKS
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.AUDIO_BOOKS
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.DOWNLOADED
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.EBOOKS
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.FAVORITES
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.FINISHED
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment.CollectionType.NOT_STARTED
import io.reactivex.Flowable
import timber.log.Timber
import javax.inject.Inject

class BaseCollectionPresenter @Inject constructor(
  private val bookRepository: BookRepository,
  private val devicesRepository: DevicesRepository
) : BasePresenter<BaseCollectionView>() {

  var type: BaseCollectionFragment.CollectionType = ALL_BOOKS
  var bookType: BookType? = null
  var query: String = ""
  /**
   * Holds the last fetched list before bookType filtering, so the type can change later without a
   * new request.
   */
  var cachedBooks: List<EditableBook> = listOf()

  fun loadBooks(update: Boolean = true) {
    // The cache is used only when update is false and it is non-empty, so an empty cache always
    // leads to a fetch.
    if (!update && cachedBooks.isNotEmpty()) {
      // Filter the cached books locally by type and title query
      view?.onBooksLoaded(
        when (bookType) {
          // Example: bookType AUDIOBOOK with query "War" keeps an audiobook titled "War and
          // Peace". A book with a null title is always dropped, and an empty query keeps every
          // titled book.
          AUDIOBOOK -> cachedBooks.filter { it.book.bookType == AUDIOBOOK }
          TEXTBOOK -> cachedBooks.filter { it.book.bookType == TEXTBOOK }
          null -> cachedBooks
        }
          .filter { it.book.title?.lowercase()?.contains(query.lowercase()) == true }
      )
    } else {
      // On a fetch, the title query reaches only the repository and is not checked again here.
      delegateData(
        getBooksByType(),
        view
      ).subscribe { data ->
        cachedBooks = data.data
        view?.onBooksLoaded(
          when (bookType) {
            AUDIOBOOK -> data.data.filter { it.book.bookType == AUDIOBOOK }
            TEXTBOOK -> data.data.filter { it.book.bookType == TEXTBOOK }
            null -> data.data
          }
        )
      }
    }
  }

  /**
   * Re-filters the cache without a request, so results can only come from the last fetched list.
   */
  fun search(query: String) {
    this.query = query
    loadBooks(false)
  }

  private fun getBooksByType(): Flowable<Data<List<EditableBook>>> {
    // Four types share one purchased-books request with -1 and 0 and then filter here. FAVORITES
    // uses the hold-books request instead.
    return when (type) {
      ALL_BOOKS -> requestBooks(query, -1, 0)
      FAVORITES -> bookRepository.getHoldBooks(query, -1, 0)
      AUDIO_BOOKS -> requestBooks(query, -1, 0).map {
        Data(it.data.filter { book -> book.book.bookType == BookType.AUDIOBOOK }, it.source, it.error)
      }
      EBOOKS -> requestBooks(query, -1, 0).map {
        Data(it.data.filter { book -> book.book.bookType == BookType.TEXTBOOK }, it.source, it.error)
      }
      NOT_STARTED -> requestBooks(query, -1, 0).map {
        // Only a progress of exactly 0f counts as not started.
        Data(it.data.filter { book -> book.book.progress == 0f }, it.source, it.error)
      }
      // These pass their own filter codes with offset -1 and do no filtering in the presenter.
      FINISHED -> requestBooks(query, 3, -1)
      DOWNLOADED -> requestBooks(query, 4, -1)
    }
  }

  private fun requestBooks(
    q: String,
    fitter: Int,
    offset: Int
  ) = bookRepository.getLocalAndRemotePurchasedBooks(q, fitter, offset)

  fun archiveBook(book: Book) {
    // Marks the book archived and notifies the view only after the repository call succeeds.
    applySchedulers(bookRepository.archiveBook(book.id, true))
      .subscribe(
        {
          book.setIsInArchive(true)
          view?.onArchive(true, book.id)
        },
        {
          Timber.e(it, "archiveBook()")
          Error.parseError(it, view)
        }
      )
  }
  fun checkAuthorization(id: Int) {
    // The device list is not read. A successful fetch alone triggers startDownload.
    applySchedulers(devicesRepository.getDevices())
      .subscribe({
        view?.startDownload(id)
      }, { Error.parseError(it, view) })
      .addTo(destroyDisposable)
  }
}
