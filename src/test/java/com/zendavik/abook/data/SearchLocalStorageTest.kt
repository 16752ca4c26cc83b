/*
 * Tests SearchLocalStorage on a DBFlow database filled through BookLocalStorage and the Publisher
 * adapter. Search matches part of a name without regard to case across books, authors, narrators
 * and publishers. The saved query lists keep only the five latest recent and five latest popular
 * entries, each with its own way to clear it.
 */
package com.zendavik.abook.data

import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.app.SearchRequest
import com.zendavik.abook.data.repository.book.storage.BookLocalStorage
import com.zendavik.abook.data.repository.search.storage.SearchLocalStorage
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchLocalStorageTest {
    private val search = SearchLocalStorage()

    @Before
    fun setUp() = FlowManager.init(RuntimeEnvironment.getApplication())

    @Test
    fun findsBooksAuthorsNarratorsAndPublishersByPartOfAName() {
        BookLocalStorage().setBook(mutableListOf(
            Book(1, "Kobzar", authors = listOf(Author(1, "Taras Shevchenko")), narrators = listOf(Narrators(2, "Ostap Stupka"))),
            Book(2, "Zakhar Berkut")), previewBookSaveModel())
        FlowManager.getModelAdapter(Publisher::class.java).save(Publisher(3, "A-BA-BA-HA-LA-MA-HA"))

        // Lowercase "ko" matches both the capitalised title and the author's surname. The author
        // is checked by the part after the first space.
        val found = search.search("ko").blockingGet()
        assertEquals(listOf("Shevchenko"), found.authors.map { it.name!!.substringAfter(' ') })
        assertEquals(listOf(1), found.books.map { it.id })
        assertEquals(listOf("Ostap Stupka"), search.search("stup").blockingGet().narrators.map { it.name })
        // The hyphen is part of the substring, and it still matches the publisher's name.
        assertEquals(listOf(3), search.search("ha-la").blockingGet().publishers.map { it.id })
        // An empty query matches every book, returned as 2 before 1.
        assertEquals(listOf(2, 1), search.search("").blockingGet().books.map { it.id })
    }

    @Test
    fun keepsRecentAndPopularQueries() {
        search.setSearchQuery((1..7).map { SearchRequest("recent $it") })
        // Popular entries are flagged with popular = 1 and a rising count; saving them does not
        // push out the recent ones.
        search.setSearchQuery((1..7).map { SearchRequest("popular $it", popular = 1, count = it) })

        // Of the seven saved in each list, only 7 down to 3 come back, in that order.
        assertEquals((7 downTo 3).map { "recent $it" }, search.getRecentSearchQuery().blockingGet().map { it.query })
        assertEquals((7 downTo 3).map { "popular $it" }, search.getPopularSearchQuery().blockingGet().map { it.query })

        search.deleteRecentSearches()
        assertEquals(0, search.getRecentSearchQuery().blockingGet().size)
        // deleteRecentSearches leaves the popular entries alone; clearSearchQuery then removes
        // those too.
        assertEquals(5, search.getPopularSearchQuery().blockingGet().size)
        search.clearSearchQuery()
        assertEquals(0, search.getPopularSearchQuery().blockingGet().size)
    }
}
