/*
 * Tests ShelfLocalStorage, which stores shelves and their book links together with a pending local
 * action that is later used for syncing. setUp saves two books first because shelf entries point
 * at stored books. The first test combines a shelf from the server, a book added offline and a
 * shelf created offline; the second checks the book count against the shortened list.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.app.ShelfLocalAction
import com.zendavik.abook.data.repository.book.storage.BookLocalStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfLocalStorage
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
class ShelfLocalStorageTest {
    private val shelves = ShelfLocalStorage()
    private val first = Book(1, "First")
    private val second = Book(2, "Second")

    @Before
    fun setUp() {
        FlowManager.init(RuntimeEnvironment.getApplication())
        BookLocalStorage().setBook(mutableListOf(first, second), previewBookSaveModel())
    }

    @Test
    fun shelvesKeepTheirBooksAndPendingActions() {
        // NONE marks this shelf as already in sync; book 1 is attached as a plain server entry.
        val server = Shelf(shelf_id = 5, name = "Read", local_action = ShelfLocalAction.NONE.action, books = mutableListOf(first))
        shelves.saveShelf(server)
        // CREATE marks this link as still to be sent to the server.
        shelves.saveBookToShelf(second, server, ShelfLocalAction.CREATE).blockingAwait()
        val offline = shelves.createLocalShelf("Later")

        val all = shelves.getShelves().blockingGet()
        // Shelves come back sorted by name.
        assertEquals(listOf("Later", "Read"), all.map { it.name })
        // On the server shelf the book added later is listed first.
        assertEquals(listOf(2, 1), all[1].editableBooks!!.map { it.book.id })
        // Only the shelf made with createLocalShelf carries CREATE; the server shelf does not.
        assertEquals(listOf(offline.id), shelves.getShelvesWithActon(ShelfLocalAction.CREATE).blockingGet().map { it.id })
        assertEquals(listOf(2), shelves.getShelfBooksWithAction(ShelfLocalAction.CREATE).blockingGet().values.single().map { it.id })
        // Lowercase "read" finds "Read", so the name check ignores case.
        assertTrue(shelves.ifHasShelf("read"))
        assertTrue(shelves.hasBookInShelf(1))

        // Removing book 1 from every shelf turns its link into a pending DELETE, queried below.
        shelves.deleteBookFromShelfs(1)
        assertFalse(shelves.hasBookInShelf(1))
        assertEquals(listOf(1), shelves.getShelfBooksWithAction(ShelfLocalAction.DELETE).blockingGet().values.single().map { it.id })

        // createDeleteShelf records a pending delete under server id 5 before deleteShelf removes
        // the shelf from the list.
        shelves.createDeleteShelf(all[1]).blockingAwait()
        shelves.deleteShelf(all[1]).blockingAwait()
        assertEquals(listOf(5L), shelves.getShelvesWithActon(ShelfLocalAction.DELETE).blockingGet().map { it.shelf_id })
        assertEquals(listOf("Later"), shelves.getShelves().blockingGet().map { it.name })
    }

    @Test
    fun aShelfCountsAllItsBooksAndShowsTheLastEight() {
        val books = (1..9).map { Book(it, "Book $it") }
        BookLocalStorage().setBook(books.toMutableList(), previewBookSaveModel())
        shelves.saveShelf(Shelf(shelf_id = 6, name = "All", local_action = ShelfLocalAction.NONE.action, books = books.toMutableList()))
        val shelf = shelves.getShelves().blockingGet().single()
        assertEquals(9, shelf.bookCount)
        // All nine books are counted, but only the eight newest are listed, newest first, so book
        // 1 is left out.
        assertEquals((9 downTo 2).toList(), shelf.editableBooks!!.map { it.book.id })
    }
}
