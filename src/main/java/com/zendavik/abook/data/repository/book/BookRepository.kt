package com.zendavik.abook.data.repository.book

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.Main
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.repository.book.storage.BookStorage
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface BookRepository {
    val remote: BookStorage.Remote
    val local: BookStorage.Local

    // update = false may serve the feed kept in memory; a null type is the audiobooks' feed
    fun getMain(update: Boolean, type: BookType?): Flowable<Data<Main>>
    fun getBook(id: Int): Flowable<Data<Book>>

    // Pages of a list (offset 0 first; only the first page comes from the device as well); order is ORDER_NEW or ORDER_POPULAR
    fun getBooksByCompilation(id: Int, offset: Int, type: BookType, order: String): Flowable<Data<List<Book>>>
    fun getBooksBySeries(id: Int, offset: Int, type: BookType): Flowable<Data<List<Book>>>
    fun getBooksByGenre(id: Int, offset: Int, type: BookType, order: String): Flowable<Data<List<Book>>>
    fun getBooksByPublisher(id: Int, offset: Int, type: BookType, order: String): Flowable<Data<List<Book>>>
    fun getBooksByAuthor(id: Int, offset: Int, type: BookType, order: String): Flowable<Data<List<Book>>>
    fun getBooksByNarrator(id: Int, offset: Int, type: BookType, order: String): Flowable<Data<List<Book>>>
    fun getSimilarBooks(id: Int, offset: Int, type: BookType?): Flowable<Data<List<Book>>>

    fun getMyBooksCounters(): Single<Counters>
    // filter: -1 all, 1 not started, 2 in progress, 3 finished, 4 downloaded, 5 not downloaded; offset -1: no paging
    fun getPurchasedBooks(q: String?, filter: Int, offset: Int): Flowable<Data<List<EditableBook>>>
    fun getLocalPurchasedBooks(q: String?, filter: Int, offset: Int): Flowable<Data<List<EditableBook>>>
    fun getLocalAndRemotePurchasedBooks(q: String?, filter: Int, offset: Int): Flowable<Data<List<EditableBook>>>
    fun getHoldBooks(q: String?, filter: Int, offset: Int): Flowable<Data<List<EditableBook>>>
    fun getArchivedBooks(): Flowable<Data<List<EditableBook>>>

    fun archiveBook(bookId: Int, archive: Boolean): Completable
    fun setHoldBook(bookId: Int, hold: Boolean): Completable

    companion object {
        const val ORDER_NEW = "new"
        const val ORDER_POPULAR = "popular"
    }
}
