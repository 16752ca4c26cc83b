/*
 * Exercises BookLocalStorage and BookPrefsLocalStorage on a DBFlow database that is set up before
 * each test. Books are saved with their authors, narrators, compilations and chapters, then read
 * back by id, compilation, author, series and type. Flags set through BookPrefsLocalStorage decide
 * which books the purchased and held lists return.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Book_Series
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.HoldType
import com.zendavik.abook.data.repository.book.storage.BookLocalStorage
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookLocalStorageTest {
    private val books = BookLocalStorage()
    private val prefs = BookPrefsLocalStorage()

    @Before
    fun setUp() = FlowManager.init(RuntimeEnvironment.getApplication())

    /**
     * Each book gets its own author id (10 + id) and chapter ids (100 + id and 200 + id). All
     * books share narrator 20 and compilation 3, so a relation query can only tell them apart by
     * type or author.
     */
    private fun book(id: Int, type: BookType = BookType.AUDIOBOOK) = Book(
        id = id, title = "Book $id", bookType = type, created_at = id.toLong(),
        authors = listOf(Author(10 + id, "Author $id")), narrators = listOf(Narrators(20, "Reader")),
        compilations = listOf(Compilation(3, "Best")),
        chapters = listOf(Chapter(100L + id, "Chapter 1", duration = 60), Chapter(200L + id, "Chapter 2")))

    private fun save(vararg list: Book) = books.setBook(list.toMutableList(), previewBookSaveModel(), true)

    @Test
    fun bookIsSavedWithItsRelationsAndReadBack() {
        save(book(1), book(2, BookType.TEXTBOOK))
        save(book(1))  // saved again: relations are replaced, not repeated
        books.setBook(mutableListOf(book(1)), previewBookSaveModel(), false)  // and as the lists save it: not repeated either

        val read = books.getBookById(1).blockingGet()
        assertEquals("Book 1", read.title)
        // Book 1 has been saved three times, yet exactly two chapters must come back; repeated
        // relation rows would show up here as extra titles.
        assertEquals(listOf("Chapter 1", "Chapter 2"), read.chapters!!.map { it!!.title })
        assertEquals(listOf("Author 1"), read.authors!!.map { it!!.name })
        assertEquals(listOf("Reader"), read.narrators!!.map { it!!.name })
        // Books 1 and 2 both belong to compilation 3, but only book 1 is an AUDIOBOOK, so the type
        // filter leaves [1].
        assertEquals(listOf(1), books.getBookByCompilation(3, 0, BookType.AUDIOBOOK).blockingGet().map { it.id })
        assertEquals(listOf(2), books.getNewBooks(0, 10, BookType.TEXTBOOK).blockingGet().map { it.id })
        // Author id 11 is book(1)'s author, since 10 + 1 = 11.
        assertEquals(listOf(1), books.getNewBooksByAuthor(11, 0, BookType.AUDIOBOOK).blockingGet().map { it.id })
        // book() sets no series, so the link is inserted directly into the join table. The query
        // must then still load the book's authors.
        FlowManager.getModelAdapter(Book_Series::class.java).insert(Book_Series().apply { book_id = 1; series_id = 7 })
        assertEquals(listOf("Author 1"), books.getBookBySeries(7, 0, BookType.AUDIOBOOK).blockingGet().single().authors!!.map { it!!.name })
    }

    @Test
    fun purchasedBooksAreFilteredByTheirState() {
        // Purchased books 1 to 4 end up in distinct states: 1 has nothing set, 2 has a play state,
        // 3 is listened and 4 is downloaded.
        save(book(1), book(2), book(3), book(4), book(5))
        (1..4).forEach { prefs.setPurchased(it, true) }
        prefs.savePlayState(2, 102, 5000)
        prefs.setListened(3)
        prefs.setDownloaded(4, true)
        prefs.setListened(5)  // not purchased: ignored

        // Traced through the asserts: 0 gives every purchased book; 1 gives books with no play
        // state and not listened (1, 4); 2 gives the one playing (2); 3 the listened (3); 4 the
        // downloaded (4); 5 those not downloaded (1, 2, 3).
        fun ids(filter: Int) = books.getPurchasedBooks(null, filter, 0).blockingGet().map { it.id }.sorted()
        assertEquals(listOf(1, 2, 3, 4), ids(0))
        assertEquals(listOf(1, 4), ids(1))
        assertEquals(listOf(2), ids(2))
        assertEquals(listOf(3), ids(3))
        assertEquals(listOf(4), ids(4))
        assertEquals(listOf(1, 2, 3), ids(5))
        // The text argument matches part of the title, so "ok 3" finds only "Book 3" under filter
        // 0.
        assertEquals(listOf(3), books.getPurchasedBooks("ok 3", 0, 0).blockingGet().map { it.id })
    }

    @Test
    fun heldBooksAreTheLikedOnesNotPurchased() {
        save(book(1), book(2), book(3))
        prefs.setLike(1, HoldType.HOLD_YES_AUTH)
        prefs.setLike(2, HoldType.HOLD_YES_NOT_AUTH)
        prefs.setPurchased(2, true)
        prefs.setLike(3, HoldType.HOLD_NO)

        // Book 2 is liked but also purchased, and book 3 is HOLD_NO, so only book 1 counts as
        // held.
        assertEquals(listOf(1), books.getHoldBooks(null).blockingGet().map { it.id })
        assertTrue(prefs.ifLike(1))
        assertFalse(prefs.ifLike(3))
    }
}
