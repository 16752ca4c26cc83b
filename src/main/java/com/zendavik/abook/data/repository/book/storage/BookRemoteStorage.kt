/*
 * Each method names its query parameters, books drops the null ones and turns the rest into
 * strings, sends them with "no-cache", then passes the returned books through prices.
 */
package com.zendavik.abook.data.repository.book.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.Progress
import com.zendavik.abook.data.model.body.BookIds
import com.zendavik.abook.data.repository.book.BookRepository.Companion.ORDER_NEW
import com.zendavik.abook.data.repository.book.BookRepository.Companion.ORDER_POPULAR
import io.reactivex.Completable
import io.reactivex.Single

// Book lists come from the generic list endpoint; `prices` fills the store prices in (RxBillings, see BookRemoteStorageFactory.kt)
class BookRemoteStorage(
    private val api: Api.Book,
    private val prices: (List<Book>) -> Single<List<Book>> = { Single.just(it) }
) : BookStorage.Remote {

    // With type null, offset 20, genre 5 and order "new", the map becomes genre=5, order=new,
    // offset=20; type and offset are added last, so they override a parameter of the same name.
    private fun books(type: BookType?, offset: Int?, vararg params: Pair<String, Any?>): Single<List<Book>> =
        api.getBooks("no-cache", (params.toList() + ("type" to type?.typeName) + ("offset" to offset))
            .filter { it.second != null }.associate { it.first to it.second.toString() })
            .flatMap { prices(it.books) }

    // The four feed lists differ only in one flag or order value, and each also sends the page
    // size as limit.
    override fun getFeaturedBooks(offset: Int, limit: Int, type: BookType?) = books(type, offset, "featured" to true, "limit" to limit)
    override fun getNewBooks(offset: Int, limit: Int, type: BookType?) = books(type, offset, "order" to ORDER_NEW, "limit" to limit)
    override fun getPopularBooks(offset: Int, limit: Int, type: BookType?) = books(type, offset, "order" to ORDER_POPULAR, "limit" to limit)
    override fun getFragmentsBooks(offset: Int, limit: Int, type: BookType?) = books(type, offset, "fragment" to true, "limit" to limit)

    // A single book comes from its own endpoint and skips prices, so it keeps the price the server
    // gave.
    override fun getBookById(id: Int): Single<Book> = api.getBookById(id.toString()).map { it.book }
    // No type and no offset are sent; the ids go as one comma-separated value such as "3,8,15".
    override fun getBooksWithIds(ids: List<Int>) = books(null, null, "ids" to ids.joinToString(","))

    // The order string is sent as given, so callers pass ORDER_NEW or ORDER_POPULAR.
    override fun getBookByPublisher(id: Int, offset: Int, type: BookType?, order: String) = books(type, offset, "publisher" to id, "order" to order)
    override fun getBookBySeries(id: Int, offset: Int, type: BookType?) = books(type, offset, "series" to id)
    override fun getBookByGenre(id: Int, offset: Int, type: BookType?, order: String) = books(type, offset, "genre" to id, "order" to order)
    override fun getBookByCompilation(id: Int, offset: Int, type: BookType?, order: String) = books(type, offset, "compilation" to id, "order" to order)
    override fun getSimilarBook(id: Int, offset: Int, type: BookType?) = books(type, offset, "similar" to id)

    // Author and narrator lists fix the order here instead of taking it from the caller.
    override fun getNewBooksByAuthor(authorId: Int, offset: Int, type: BookType?) = books(type, offset, "author" to authorId, "order" to ORDER_NEW)
    override fun getPopularBookByAuthor(authorId: Int, offset: Int, type: BookType?) = books(type, offset, "author" to authorId, "order" to ORDER_POPULAR)
    override fun getNewBooksByNarrator(narratorId: Int, offset: Int, type: BookType?) = books(type, offset, "narrator" to narratorId, "order" to ORDER_NEW)
    override fun getPopularBookByNarrator(narratorId: Int, offset: Int, type: BookType?) = books(type, offset, "narrator" to narratorId, "order" to ORDER_POPULAR)

    // An empty query turns to null and is dropped, so q is sent only when there is text; filter is
    // always sent, -1 included.
    override fun getPurchasedBooks(query: String, filter: Int, offset: Int) =
        books(null, offset, "bought" to true, "filter" to filter, "q" to query.ifEmpty { null })
    // Offset -1 is sent as the string "-1".
    override fun getPurchasedBook() = books(null, -1, "bought" to true)
    override fun getHoldBooks(query: String, offset: Int) = books(null, offset, "hold" to true, "q" to query.ifEmpty { null })
    override fun getArchivedBooks() = books(null, -1, "archived" to true)

    // Holds or releases several books in one request and returns the books from the response
    // without passing them through prices.
    override fun setHoldBook(bookIds: List<Int>, hold: Boolean): Single<List<Book>> = api.setHold(BookIds(bookIds), hold).map { it.books }
    // The remaining calls return the API results unchanged.
    override fun addToArchive(bookId: Int, archive: Boolean): Completable = api.setArchived(bookId, archive)
    override fun updateProgress(bookId: String, progress: Progress): Completable = api.updateProgress(bookId, progress)
    override fun getMyBooksCounters(): Single<Counters> = api.getCounters()
}
