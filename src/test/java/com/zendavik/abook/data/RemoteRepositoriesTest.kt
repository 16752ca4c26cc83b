/*
 * Runs the repositories against a local stub HTTP server, reached through a client built the way
 * ApiModule builds it, with a real DBFlow database. RxJava schedulers are forced onto the calling
 * thread, so test(), blockingGet and blockingAwait see results before they return. setUp starts
 * the server and tearDown stops it; stopping it partway through a test is how offline behaviour is
 * produced. Repository streams emit Data values that carry a source and an optional error.
 */
package com.zendavik.abook.data

import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType.AUDIOBOOK
import com.zendavik.abook.data.model.app.BookType.TEXTBOOK
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.data.repository.auth.AuthRepositoryImpl
import com.zendavik.abook.data.repository.auth.storage.AuthRemoteStorage
import com.zendavik.abook.data.repository.book.BookRepository.Companion.ORDER_NEW
import com.zendavik.abook.data.repository.book.BookRepository.Companion.ORDER_POPULAR
import com.zendavik.abook.data.repository.book.BookRepositoryImpl
import com.zendavik.abook.data.repository.book.storage.BookLocalStorage
import com.zendavik.abook.data.repository.book.storage.BookMemoryStorage
import com.zendavik.abook.data.repository.book.storage.BookRemoteStorage
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.zendavik.abook.data.repository.compilation.storage.CompilationLocalStorage
import com.zendavik.abook.data.repository.compilation.storage.CompilationRemoteStorage
import com.zendavik.abook.data.repository.devices.DevicesRepositoryImpl
import com.zendavik.abook.data.repository.devices.storage.DevicesLocalStorage
import com.zendavik.abook.data.repository.devices.storage.DevicesRemoteStorage
import com.zendavik.abook.data.repository.genre.storage.GenreLocalStorage
import com.zendavik.abook.data.repository.genre.storage.GenreRemoteStorage
import com.zendavik.abook.data.repository.publishers.storage.PublishersLocalStorage
import com.zendavik.abook.data.repository.publishers.storage.PublishersRemoteStorage
import com.zendavik.abook.data.repository.purchase.PurchaseRepositoryImpl
import com.zendavik.abook.data.repository.purchase.storage.PurchaseRemoteStorage
import com.zendavik.abook.data.repository.review.storage.ReviewRemoteStorage
import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepositoryImpl
import com.zendavik.abook.data.repository.saved_settings.storage.SavedSettingsLocalStorage
import com.zendavik.abook.data.repository.search.SearchRepositoryImpl
import com.zendavik.abook.data.repository.search.storage.SearchLocalStorage
import com.zendavik.abook.data.repository.search.storage.SearchRemoteStorage
import com.zendavik.abook.data.repository.shelf.ShelfRepositoryImpl
import com.zendavik.abook.data.repository.shelf.storage.ShelfLocalStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfRemoteStorage
import com.zendavik.abook.di.module.ApiModule
import com.zendavik.abook.extension.isBadRequestException
import com.zendavik.abook.extension.isInternetConnectionException
import com.zendavik.abook.extension.isUnauthorizedException
import com.raizlabs.android.dbflow.config.FlowManager
import io.reactivex.Flowable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubserver.StubServer
import java.net.URI

// The repositories as the app joins them: ApiModule's client -> the stub server on the api_url port -> remote storages
@RunWith(RobolectricTestRunner::class)
class RemoteRepositoriesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The port comes from the same string resource the client uses, so the stub answers the URLs
     * ApiModule builds.
     */
    private val port = URI(app.getString(R.string.api_url)).port
    private val server = StubServer()
    private lateinit var retrofit: Retrofit

    /**
     * Being reified lets each storage constructor call api() and have the interface inferred from
     * its parameter type. retrofit must already be set in setUp.
     */
    private inline fun <reified T> api(): T = retrofit.create(T::class.java)

    /**
     * A new repository with fresh storage objects on each call. The last argument is passed as
     * false, as given.
     */
    private fun books() = BookRepositoryImpl(BookRemoteStorage(api()), BookLocalStorage(), BookMemoryStorage(),
        GenreRemoteStorage(api()), GenreLocalStorage(), PublishersRemoteStorage(api()), PublishersLocalStorage(),
        CompilationRemoteStorage(api()), CompilationLocalStorage(), ReviewRemoteStorage(api()), BookPrefsLocalStorage(),
        ShelfLocalStorage(), ShelfRemoteStorage(api()), false)

    /**
     * Registers a new account and stores the returned user in saved settings. The devices test
     * shows that authorised calls fail before this and succeed after it.
     */
    private fun login(email: String) = SavedSettingsRepositoryImpl(SavedSettingsLocalStorage()).saveUser(
        AuthRepositoryImpl(AuthRemoteStorage(api())).registrations(AuthBody("Reader", email, "secret1", "secret1")).blockingGet().user)

    /**
     * Takes the last Data value of a completed stream, which after a Local-then-Network sequence
     * is the network result, and maps it to book ids.
     */
    private fun ids(list: Flowable<Data<List<Book>>>) = list.test().assertComplete().values().last().data.map { it.id }

    @Before
    fun setUp() {
        FlowManager.init(app)
        // Trampoline runs io and main-thread work inline. Both plugins are reset in tearDown so
        // other test classes get their default schedulers back.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server.start(port)
        // provideHttpClient and then provideApi: the same two steps the app's injection takes.
        retrofit = ApiModule().let { it.provideApi(it.provideHttpClient(app)) }
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun homeListsComeFromTheServerAndAreServedFromTheCacheOffline() {
        val repo = books()
        val online = repo.getMain(true, AUDIOBOOK).test().assertComplete().values()
        // With true, getMain emits twice: cached data first, then the server's answer.
        assertEquals(listOf(Data.Source.Local, Data.Source.Network), online.map { it.source })
        val main = online[1].data
        assertEquals(listOf(2, 1), main.featured.map { it.id })
        assertEquals(listOf(4, 3, 2, 1), main.newBooks.map { it.id })
        assertEquals(listOf(2, 4, 1, 3), main.popular.map { it.id })
        assertEquals(listOf(3), main.fragments.map { it.id })
        assertEquals(listOf(1, 2), main.compilations.map { it.id })
        // The same server gives a different featured list for TEXTBOOK, so the type is part of the
        // request.
        assertEquals(listOf(5), repo.getMain(true, TEXTBOOK).test().values().last().data.featured.map { it.id })

        // With false, only the local emission arrives.
        assertEquals(listOf(Data.Source.Local), repo.getMain(false, AUDIOBOOK).test().values().map { it.source })
        server.stop()
        // With the server down the call still completes: its last value carries the connection
        // error together with the data cached by the online calls above.
        val offline = repo.getMain(true, AUDIOBOOK).test().assertComplete().values().last()
        assertTrue(offline.error!!.isInternetConnectionException())
        assertEquals(listOf(listOf(2, 1), listOf(4, 3, 2, 1), listOf(2, 4, 1, 3), listOf(3)),
            with(offline.data) { listOf(featured, newBooks, popular, fragments).map { list -> list.map { it.id } } })
        // Genres were cached during the online call; the expected list is sorted, which is the
        // order in which they come back.
        assertEquals(listOf("Класика", "Проза", "Драма").sorted(), offline.data.genres.map { it.name })
    }

    @Test
    fun bookDetailWithChaptersAndListsByRelation() {
        val repo = books()
        val detail = repo.getBook(1).test().assertComplete().values().last()
        assertEquals(Data.Source.Network, detail.source)
        assertEquals(listOf("Пролог", "Дія перша"), detail.data.chapters!!.map { it!!.title })
        assertTrue(detail.data.sample!!.url!!.endsWith("files/audio/1/10.wav"))
        // getBook also writes the book into local storage, and it is read back here with its
        // authors, chapter ids and description.
        val stored = repo.local.getBookById(1).blockingGet()
        assertEquals(listOf("Леся Українка"), stored.authors!!.map { it!!.name })
        assertEquals(listOf(10L, 11L, 12L), stored.chapters!!.map { it!!.id })
        assertEquals("Драма-феєрія", stored.description)
        // Book 5 is read from the server with its chapters in chaptersText rather than chapters.
        assertEquals(listOf("Пролог", "Дія перша"), repo.getBook(5).test().values().last().data.chaptersText!!.map { it!!.title })

        assertEquals(listOf(2, 1), ids(repo.getBooksByCompilation(1, 0, AUDIOBOOK, ORDER_NEW)))
        assertEquals(listOf(1), ids(repo.getBooksByCompilation(1, 1, AUDIOBOOK, ORDER_NEW)))
        assertEquals(listOf(4, 3), ids(repo.getBooksBySeries(1, 0, AUDIOBOOK)))
        assertEquals(listOf(4, 3), ids(repo.getBooksByAuthor(3, 0, AUDIOBOOK, ORDER_POPULAR)))
        assertEquals(listOf(3, 1), ids(repo.getBooksByNarrator(1, 0, AUDIOBOOK, ORDER_NEW)))
        assertEquals(listOf(4, 3), ids(repo.getBooksByGenre(2, 0, AUDIOBOOK, ORDER_NEW)))
        assertEquals(listOf(2, 4), ids(repo.getBooksByPublisher(2, 0, AUDIOBOOK, ORDER_POPULAR)))
        // The same publisher gives a different book for TEXTBOOK, so the type filter applies to
        // each request.
        assertEquals(listOf(6), ids(repo.getBooksByPublisher(2, 0, TEXTBOOK, ORDER_NEW)))
    }

    @Test
    fun searchOnTheServerIsMergedWithLocalResults() {
        // A book that exists only on the device is saved first, so the merge with server results
        // can be seen.
        BookLocalStorage().setBook(mutableListOf(Book(99, "Лісова книга з пристрою")), previewBookSaveModel())
        val repo = SearchRepositoryImpl(SearchRemoteStorage(api()), SearchLocalStorage(), GenreLocalStorage())
        val found = repo.search("Лісова").test().assertComplete().values()
        // The first emission is the local search alone; the second merges server hits 1 and 5 with
        // local 99 and is compared sorted.
        assertEquals(listOf(99), found[0].data.books.map { it.id })
        assertEquals(listOf(1, 5, 99), found[1].data.books.map { it.id }.sorted())
        repo.search("Тіні").test().assertComplete()

        // The pair's first list holds recent queries, newest first and as typed; the second holds
        // the server's popular ones in lowercase, compared as a set.
        val queries = repo.getSearchQuery().test().values().last().data
        assertEquals(listOf("Тіні", "Лісова"), queries.first.map { it.query })
        assertEquals(setOf("тіні", "лісова"), queries.second.map { it.query }.toSet())
        server.stop()
        // With the server down, the first emission still has both lists, so both were stored
        // locally during the online calls.
        val offline = repo.getSearchQuery().test().values().first().data
        assertEquals(listOf("Тіні", "Лісова"), offline.first.map { it.query })
        assertEquals(setOf("тіні", "лісова"), offline.second.map { it.query }.toSet())
    }

    @Test
    fun shelvesAreKeptOnTheServerAndOfflineChangesArePushedWhenItAnswersAgain() {
        login("reader@abuk.test")
        val shelves = ShelfRepositoryImpl(ShelfRemoteStorage(api()), ShelfLocalStorage(), BookLocalStorage())
        val first = Book(1, "Лісова пісня")
        val second = Book(2, "Тіні забутих предків")
        BookLocalStorage().setBook(mutableListOf(first, second), previewBookSaveModel())
        // Reads shelves straight from the stub API, bypassing the repository, to check what the
        // server holds, keyed by shelf name.
        fun onServer() = api<Api.Book>().getShelves().blockingGet().shelves.associate { s -> s.name to s.books!!.map { it.id } }

        val read = shelves.createShelf("Прочитане").blockingGet()
        val old = shelves.createShelf("Старе").blockingGet()
        shelves.addBookToShelf(first, read).blockingAwait()
        assertEquals(mapOf("Прочитане" to listOf(1), "Старе" to listOf()), onServer())
        // deleteBookFromShelf takes only the book, and the shelf that held it ends up empty on the
        // server.
        shelves.deleteBookFromShelf(first).blockingAwait()
        assertEquals(mapOf("Прочитане" to listOf<Int>(), "Старе" to listOf()), onServer())

        // From here until the restart, changes can only be recorded locally; the restart uses the
        // same port so the client reaches the server again.
        server.stop()
        val later = shelves.createShelf("Потім").blockingGet()
        shelves.addBookToShelf(second, later).blockingAwait()
        shelves.addBookToShelf(first, read).blockingAwait()
        shelves.deleteShelf(old).blockingAwait()
        server.start(port)

        // Fetching shelves once the server answers again is what sends the offline changes, before
        // the network result arrives.
        val synced = shelves.getShelves().test().assertComplete().values().last()
        assertEquals(Data.Source.Network, synced.source)
        // After syncing, the shelf created offline holds book 2, the first shelf holds book 1
        // again, and the shelf deleted offline is gone.
        assertEquals(mapOf("Прочитане" to listOf(1), "Потім" to listOf(2)), onServer())
        assertEquals(setOf("Прочитане", "Потім"), shelves.local.getShelves().blockingGet().map { it.name }.toSet())
        shelves.deleteShelves(synced.data).blockingAwait()
        // Deleting every synced shelf leaves the server with none.
        assertEquals(mapOf<String?, List<Int>>(), onServer())
    }

    @Test
    fun serverErrorsReachTheCallerAsThePresentersCheckThem() {
        val devices = DevicesRepositoryImpl(DevicesRemoteStorage(api()), DevicesLocalStorage(Prefs(app)))
        // Before any login the devices call fails as unauthorized.
        assertTrue(devices.getDevices().test().errors().single().isUnauthorizedException())

        // Empty name, malformed email and mismatched passwords together make registration fail
        // with a bad request.
        val bad = AuthRepositoryImpl(AuthRemoteStorage(api())).registrations(AuthBody("", "no-mail", "123", "321")).test().errors().single()
        assertTrue(bad.isBadRequestException())
        // parseError reads the error body into flags: 1, 4, 8 and 16 are set for this request and
        // 32 is not.
        assertTrue(listOf(1, 4, 8, 16).all { Error.parseError(bad).hasError(it) })
        assertTrue(!Error.parseError(bad).hasError(32))

        login("buyer@abuk.test")
        assertEquals(1, devices.getDevices().blockingGet().size)
        // After login, autoBuy with this code is still rejected as a bad request.
        assertTrue(PurchaseRepositoryImpl(PurchaseRemoteStorage(api())).autoBuy("FREEBOOK").test().errors().single().isBadRequestException())

        server.stop()
        assertTrue(devices.getDevices().test().errors().single().isInternetConnectionException())
        // Offline, getMain still emits local data with the error attached, while getSimilarBooks
        // only errors.
        val offline = books().getMain(true, AUDIOBOOK).test().values().last()
        assertEquals(Data.Source.Local, offline.source)
        assertTrue(offline.error!!.isInternetConnectionException())
        assertTrue(books().getSimilarBooks(1, 0, null).test().errors().single().isInternetConnectionException())
    }
}
