/*
 * Exercises the search tab of MainActivity under Robolectric. Each test opens the tab, submits a
 * query through the search field's editor action, and then checks what the view shows: the result
 * lists, the empty-result view, the query history, or the activity started from a tapped row.
 * Small MainActivity extensions read state straight from the views: a RecyclerView's adapter list,
 * a view's visibility, and the text of every row in the query list. The expected titles and names
 * depend on the catalogue data behind the tab. The last test stops `server` to check what search
 * still finds.
 */
package com.zendavik.abook.presentation.main.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.presentation.author.AuthorActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.book.list.BookListActivity
import com.zendavik.abook.presentation.main.MainActivity
import com.zendavik.abook.presentation.main.TabTestBase
import com.zendavik.abook.view.adapter.SRAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTabTest : TabTestBase() {

    /**
     * Fires IME_ACTION_SEARCH after setting the text, as the keyboard's search key would. Every
     * query in these tests goes through here, including the empty one that brings the query
     * history back.
     */
    private fun MainActivity.search(query: String) = findViewById<EditText>(R.id.edtxt_search).run {
        setText(query)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Casts to SRAdapter<*> so any result tab can be read the same way. Callers then cast each
     * item to Book or Author, and an item of another type fails with ClassCastException.
     */
    private fun MainActivity.list(id: Int) = (findViewById<RecyclerView>(id).adapter as SRAdapter<*>).list

    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Reads every row of the query list, headers included, so a test can compare the whole list in
     * order. The !! expects an adapter to be set.
     */
    private fun MainActivity.queries() = findViewById<RecyclerView>(R.id.recyclerSearchQuery).let { rv ->
        (0 until rv.adapter!!.itemCount).map { rv.row(it).findViewById<TextView>(R.id.searchRequestText).text.toString() }
    }

    @Test
    fun queryShowsBooksAuthorsAndPublishersInTabsAndAnEmptyResultSaysSo() {
        val main = openTab(R.id.navigation_search)
        // Both matching titles start with the query and come in the asserted order. While results
        // are shown, neither the query container nor the empty view is visible.
        main.search("Лісова")
        assertEquals(listOf("Лісова пісня", "Лісова пісня. Текст"), main.list(R.id.recyclerBooks).map { (it as Book).title })
        assertTrue(!main.visible(R.id.searchContainer) && !main.visible(R.id.emptyListContainer))

        // Index 1 is the authors tab, as the next assertion shows. The query typed after the
        // switch is searched there.
        main.findViewById<TabLayout>(R.id.tabLayout).run { selectTab(getTabAt(1)) }
        assertTrue(main.visible(R.id.recyclerAuthors) && !main.visible(R.id.recyclerBooks))
        main.search("Леся")
        assertEquals(listOf("Леся Українка"), main.list(R.id.recyclerAuthors).map { (it as Author).name })
        // Tab 2 finds no match for the query, so the empty view shows and its message quotes the
        // query.
        main.findViewById<TabLayout>(R.id.tabLayout).run { selectTab(getTabAt(2)) }
        assertTrue(main.visible(R.id.emptyListContainer))
        assertTrue(main.findViewById<TextView>(R.id.emptyText).text.contains("“Леся” нічого не знайдено"))

        // A query with a leading space is expected to bring the query container back instead of
        // results.
        main.search(" Леся")
        assertTrue(main.visible(R.id.searchContainer))
    }

    @Test
    fun recentAndPopularQueriesSearchOnTapAndTheRecentOnesCanBeCleared() {
        // The same query is searched twice in one activity, then a fresh one is opened. The recent
        // list shows it once, and the popular list shows it in lower case.
        openTab(R.id.navigation_search).run { repeat(2) { search("Тіні") } }
        val main = openTab(R.id.navigation_search)
        assertEquals(listOf("Нещодавні запити", "Тіні", "Популярні запити", "тіні"), main.queries())

        // Row 0 is the header, so row 1 is the recent query. Tapping it fills the field and runs
        // the search.
        main.findViewById<RecyclerView>(R.id.recyclerSearchQuery).row(1).performClick()
        assertEquals("Тіні", main.findViewById<EditText>(R.id.edtxt_search).text.toString())
        assertEquals(listOf("Тіні забутих предків"), main.list(R.id.recyclerBooks).map { (it as Book).title })
        assertTrue(!main.visible(R.id.searchContainer))

        // An empty query returns to the history list. The clear button on row 0 then removes the
        // recent header and its entry, while the popular ones stay.
        main.search("")
        main.findViewById<RecyclerView>(R.id.recyclerSearchQuery).row(0).findViewById<View>(R.id.clearRecent).performClick()
        assertEquals(listOf("Популярні запити", "тіні"), main.queries())
    }

    @Test
    fun aResultOpensItsBookAuthorOrPublisherScreen() {
        val main = openTab(R.id.navigation_search)
        // Each search replaces the previous results. The first row of the tab holding the match is
        // clicked, and the next started activity's class is checked.
        main.search("Абетка")
        main.findViewById<RecyclerView>(R.id.recyclerPublishers).row(0).performClick()
        assertEquals(BookListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.search("Intermezzo")
        main.findViewById<RecyclerView>(R.id.recyclerBooks).row(0).performClick()
        val book = shadowOf(main).nextStartedActivity
        assertEquals(BookActivity::class.java.name, book.component!!.className)
        // The intent carries the tapped Book under the extra "book"; 6 is the id of the book this
        // query finds.
        assertEquals(6, book.getParcelableExtra<Book>("book")!!.id)

        main.search("Коцюбинський")
        main.findViewById<RecyclerView>(R.id.recyclerAuthors).row(0).performClick()
        assertEquals(AuthorActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun withTheServerDownTheBooksOnTheDeviceStillShowAndTheConnectionLostViewAppears() {
        // Home is opened while the server is still up. After it stops, the same query returns only
        // one of the two titles found online, and the connection-lost view appears.
        openTab(R.id.navigation_home)
        server.stop()
        val main = openTab(R.id.navigation_search)
        main.search("Лісова")
        assertEquals(listOf("Лісова пісня"), main.list(R.id.recyclerBooks).map { (it as Book).title })
        assertTrue(main.visible(R.id.connectionLostView))
    }
}
