/*
 * Serves the main feed, book lists and the user's own lists by pairing a server source with a
 * device source for each request. Most reads pass dataFlowable a server Single, a device Single or
 * null, and a save step. The save step writes the server's books to the local database and, for
 * the user's lists, sets flags in the book prefs. The main feed first tries the memory storage and
 * falls back to that server and device pair. Book lists are wrapped as EditableBook cards carrying
 * their download state.
 */
package com.zendavik.abook.data.repository.book

import com.zendavik.abook.data.Data
import com.zendavik.abook.data.database.modelFactory.detailBookSaveModel
import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Counters
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Main
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.BookPrefs
import com.zendavik.abook.data.model.app.BookPrefs_Table
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.data.model.app.HoldType
import com.zendavik.abook.data.repository.book.BookRepository.Companion.ORDER_POPULAR
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsStorage
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage
import com.zendavik.abook.data.repository.genre.storage.GenreStorage
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage
import com.zendavik.abook.data.repository.review.storage.ReviewStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.dataFlowable
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.Select
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function7

class BookRepositoryImpl(
    override val remote: BookStorage.Remote,
    override val local: BookStorage.Local,
    val memory: BookStorage.Memory,
    val remoteGenre: GenreStorage.Remote,
    val localGenre: GenreStorage.Local,
    val remotePublisher: PublishersStorage.Remote,
    val localPublisher: PublishersStorage.Local,
    val remoteCompilation: CompilationStorage.Remote,
    val localCompilation: CompilationStorage.Local,
    val remoteReview: ReviewStorage.Remote,
    val bookPrefs: BookPrefsStorage.Local,
    val localShelf: ShelfStorage.Local,
    val remoteShelf: ShelfStorage.Remote,
    val isTablet: Boolean
) : BookRepository {

    /**
     * Lets Single.zip build a Main from seven results: four book lists, then compilations, genres
     * and publishers, in the order of Main's constructor parameters. Both zip calls in getMain
     * must list their sources in that order.
     */
    private val mainOf = Function7<List<Book>, List<Book>, List<Book>, List<Book>, List<Compilation>, List<Genre>, List<Publisher>, Main>(::Main)

    override fun getMain(update: Boolean, type: BookType?): Flowable<Data<Main>> {
        val t = type ?: BookType.AUDIOBOOK
        // Tablets get 21 books per shelf and phones get 12; the fragments shelf stays at 12 on
        // both.
        val limit = if (isTablet) 21 else 12
        val fromServer = Single.zip(remote.getFeaturedBooks(0, limit, t), remote.getNewBooks(0, limit, t), remote.getPopularBooks(0, limit, t),
            remote.getFragmentsBooks(0, 12, t), remoteCompilation.getCompilations(), remoteGenre.getGenres(), remotePublisher.getPublishers(), mainOf)
        val fromDevice = Single.zip(local.getFeaturedBooks(0, t), local.getNewBooks(0, limit, t), local.getPopularBooks(0, limit, t),
            local.getFragmentsBooks(0, 12, t), localCompilation.getCompilations(), localGenre.getGenres(), localPublisher.getPublishers(), mainOf)
        // An error from the memory Single is what switches to the server and device sources; a
        // value from it is passed on as Local data and nothing is saved.
        return memory.getMain(update, t).map { Data(it, Data.Source.Local) }.toFlowable()
            .onErrorResumeNext(dataFlowable(fromServer, fromDevice) { data ->
                Completable.fromAction {
                    val main = data.data
                    // The four shelves can share books, so they are joined and cut to one entry
                    // per id before saving, keeping the first copy met: featured [1, 2] and new
                    // [2, 3] save books 1, 2 and 3.
                    local.setBook((main.featured + main.newBooks + main.popular + main.fragments).distinctBy { it.id }.toMutableList(), previewBookSaveModel())
                    localCompilation.setCompilations(main.compilations)
                    localGenre.setGenres(main.genres)
                    localPublisher.setPublishers(main.publishers)
                    // The memory copy is set last, after every database write in this action has
                    // run.
                    memory.setMain(main, t)
                }
            })
            .applySchedulers()
    }

    override fun getBook(id: Int): Flowable<Data<Book>> =
        dataFlowable(remote.getBookById(id), local.getBookById(id)) { Completable.fromAction { local.setBook(mutableListOf(it.data), detailBookSaveModel(), true) } }
            .applySchedulers()

    /**
     * Only the first page (offset 0) gets a device source; later pages pass null and come from the
     * server alone. The parameter local shadows the property, hence this.local in the save step.
     */
    private fun list(remote: Single<List<Book>>, local: Single<MutableList<Book>>, offset: Int): Flowable<Data<List<Book>>> =
        dataFlowable(remote, if (offset == 0) local.map<List<Book>> { it } else null) {
            Completable.fromAction { this.local.setBook(it.data.toMutableList(), previewBookSaveModel()) }
        }.applySchedulers()

    override fun getBooksByCompilation(id: Int, offset: Int, type: BookType, order: String) =
        list(remote.getBookByCompilation(id, offset, type, order), local.getBookByCompilation(id, offset, type), offset)

    override fun getBooksBySeries(id: Int, offset: Int, type: BookType) =
        list(remote.getBookBySeries(id, offset, type), local.getBookBySeries(id, offset, type), offset)

    override fun getBooksByGenre(id: Int, offset: Int, type: BookType, order: String) =
        list(remote.getBookByGenre(id, offset, type, order), local.getBookByGenre(id, offset, type), offset)

    override fun getBooksByPublisher(id: Int, offset: Int, type: BookType, order: String) =
        list(remote.getBookByPublisher(id, offset, type, order), local.getBookByPublisher(id, offset, type), offset)

    /**
     * Author lists use separate popular and new calls; any order other than ORDER_POPULAR takes
     * the new ones.
     */
    override fun getBooksByAuthor(id: Int, offset: Int, type: BookType, order: String) =
        if (order == ORDER_POPULAR) list(remote.getPopularBookByAuthor(id, offset, type), local.getPopularBookByAuthor(id, offset, type), offset)
        else list(remote.getNewBooksByAuthor(id, offset, type), local.getNewBooksByAuthor(id, offset, type), offset)

    override fun getBooksByNarrator(id: Int, offset: Int, type: BookType, order: String) =
        if (order == ORDER_POPULAR) list(remote.getPopularBookByNarrator(id, offset, type), local.getPopularBookByNarrator(id, offset, type), offset)
        else list(remote.getNewBooksByNarrator(id, offset, type), local.getNewBooksByNarrator(id, offset, type), offset)

    /**
     * Similar books come from the server only, with no save step.
     */
    override fun getSimilarBooks(id: Int, offset: Int, type: BookType?): Flowable<Data<List<Book>>> =
        dataFlowable(remote.getSimilarBook(id, offset, type)).applySchedulers()

    // the downloaded books are this device's files, counted here
    override fun getMyBooksCounters(): Single<Counters> = remote.getMyBooksCounters()
        .zipWith(local.getPurchasedBooks(null, 4, 0)) { counters, downloaded -> counters.apply { this.downloaded = downloaded.size } }
        .applySchedulers()

    /**
     * Keeps the source and error of each Data and turns its books into cards outside editing mode.
     */
    private fun Flowable<Data<List<Book>>>.editable(): Flowable<Data<List<EditableBook>>> =
        map { Data(it.data.toEditableBooks(false), it.source, it.error) }.applySchedulers()

    /**
     * Saves the books, then marks each one purchased in the book prefs.
     */
    private fun savePurchased(data: Data<List<Book>>) = Completable.fromAction {
        local.setBook(data.data.toMutableList(), previewBookSaveModel())
        data.data.forEach { bookPrefs.setPurchased(it.id, true) }
    }

    override fun getPurchasedBooks(q: String?, filter: Int, offset: Int) =
        dataFlowable(serverPurchased(q, filter, offset), null, ::savePurchased).editable()

    override fun getLocalPurchasedBooks(q: String?, filter: Int, offset: Int) =
        local.getPurchasedBooks(q, filter, offset).map { Data<List<Book>>(it, Data.Source.Local) }.toFlowable().editable()

    override fun getLocalAndRemotePurchasedBooks(q: String?, filter: Int, offset: Int) =
        dataFlowable(serverPurchased(q, filter, offset), local.getPurchasedBooks(q, filter, offset).map<List<Book>> { it }, ::savePurchased)
            .editable()

    // the downloaded ones (filter 4) are this device's files: only the local list knows them
    private fun serverPurchased(q: String?, filter: Int, offset: Int): Single<List<Book>> =
        if (filter == 4) local.getPurchasedBooks(q, filter, offset).map<List<Book>> { it } else remote.getPurchasedBooks(q ?: "", filter, offset)

    /**
     * An offset of 0 or less, including -1 for no paging, also reads the device list, and a null
     * query is sent to the server as an empty string. Each book the server lists is marked
     * HOLD_YES_AUTH.
     */
    override fun getHoldBooks(q: String?, filter: Int, offset: Int) =
        dataFlowable(remote.getHoldBooks(q ?: "", offset), if (offset <= 0) local.getHoldBooks(q).map<List<Book>> { it } else null) { data ->
            Completable.fromAction {
                local.setBook(data.data.toMutableList(), previewBookSaveModel())
                data.data.forEach { bookPrefs.setLike(it.id, HoldType.HOLD_YES_AUTH) }
            }
        }.editable()

    /**
     * Only the archived flag is saved for these books; the books themselves are not written to the
     * local database.
     */
    override fun getArchivedBooks() =
        dataFlowable(remote.getArchivedBooks(), null) { data -> Completable.fromAction { data.data.forEach { bookPrefs.setArchived(it.id, true) } } }
            .editable()

    /**
     * The device flag changes only after the server call completes; if that call fails, andThen
     * never runs the local step.
     */
    override fun archiveBook(bookId: Int, archive: Boolean): Completable =
        remote.addToArchive(bookId, archive).andThen(Completable.fromAction { bookPrefs.setArchived(bookId, archive) })

    // The hold is kept on the device at once and reaches the server through WorkManager, also after going offline
    override fun setHoldBook(bookId: Int, hold: Boolean): Completable = Completable.fromAction {
        bookPrefs.setLike(bookId, if (hold) HoldType.HOLD_YES_AUTH else HoldType.HOLD_NO)
        HoldBookWorker.enqueue(FlowManager.getContext(), bookId, hold)
    }.applySchedulers()

    companion object {
        // Reads the ids of all BookPrefs rows with downloaded = true once per call and marks each
        // card from that set. With editing true selectMode is 0, otherwise -1. For example, books
        // [5, 8] with only 8 downloaded and editing false give cards (5, -1, false) and (8, -1,
        // true).
        fun List<Book>.toEditableBooks(editing: Boolean): List<EditableBook> {
            val downloaded = Select(BookPrefs_Table.book_id).from(BookPrefs::class).where(BookPrefs_Table.downloaded.eq(true)).queryList().map { it.book_id }.toSet()
            return map { EditableBook(it, if (editing) 0 else -1, it.id in downloaded) }
        }
    }
}
