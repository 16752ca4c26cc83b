/*
 * Runs ReaderActivity end to end under Robolectric with the app's component and the server from
 * AppTestBase. The tests cover opening, page turns, reader settings, in-book search, text
 * bookmarks, the sample-and-buy path and offline reopening. A test logs a user in with bought book
 * ids, opens the reader through the app's navigation, and builds the activity from the intent that
 * navigation started. It idles the main looper after opens and clicks so posted work has finished
 * before asserting. Later opens read their state from TextBookmarkLocalStorage,
 * BookPrefsLocalStorage and Prefs, so the first controller is paused, stopped and destroyed first.
 */
package com.zendavik.abook.presentation.reader

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.os.SystemClock
import android.text.Layout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.zendavik.abook.AppTestBase
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.zendavik.abook.data.repository.textbookmarks.storage.TextBookmarkLocalStorage
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.player.PlayerTesting
import com.zendavik.abook.view.dialog.ebook_settings.EbookSettingsBottomDialog
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

// The reader as the app runs it: the real component, the stub server, the e-books 5 (two short chapters) and 6 (one chapter of 20 lines)
@RunWith(RobolectricTestRunner::class)
class ReaderTest : AppTestBase() {
    /**
     * BillingClient.testPurchases is static. Without this clear, a purchase added in one test
     * would still be there in the next.
     */
    @After
    fun clearPurchases() = BillingClient.testPurchases.clear()

    /**
     * Logs in, then records each given book id as bought by that email on the server. With no ids,
     * the user owns nothing.
     */
    private fun login(email: String, vararg bought: Int) {
        PlayerTesting.login(email)
        bought.forEach { server.addPurchase(email, it) }
    }

    // As the player button and the book detail open it
    private fun open(bookId: Int): ActivityController<ReaderActivity> {
        // buildActivity takes the intent that navigation started, so the reader gets the same
        // extras as in the app. setup runs the activity from create to resume, and the idle lets
        // posted loading finish.
        app.navigation().openReader(bookId)
        return Robolectric.buildActivity(ReaderActivity::class.java, shadowOf(app).nextStartedActivity).setup().also { shadowOf(getMainLooper()).idle() }
    }

    private fun <T : View> ReaderActivity.view(id: Int) = findViewById<T>(id)
    private val ReaderActivity.text get() = view<TextView>(R.id.reader_text).text.toString()
    private val ReaderActivity.scrollY get() = view<ScrollView>(R.id.reader_scroll).scrollY
    /**
     * Idles after each click so work posted to the main looper has run before the caller asserts.
     */
    private fun ReaderActivity.click(id: Int) = view<View>(id).performClick().also { shadowOf(getMainLooper()).idle() }
    /**
     * Forces a measure and a 320 by 2000 pixel layout so the adapter's rows exist as child views.
     * Only rows that fit in that height are returned.
     */
    private fun ReaderActivity.rows() = view<RecyclerView>(R.id.reader_list).let { list ->
        list.measure(0, 0); list.layout(0, 0, 320, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
    }
    /**
     * Gives [title, text] of a row. Search rows hold the chapter title and the found text;
     * bookmark rows hold the chapter title and a snippet.
     */
    private fun View.texts() = listOf(R.id.item_title, R.id.item_text).map { findViewById<TextView>(it).text.toString() }

    @Test
    fun anEbookOpensAtTheSavedPlaceAndSavesItsProgress() {
        login("reader@abuk.test", 6)
        val first = open(6)
        // Book 6 is bought and has no saved place, so it opens at the top and the buy button is
        // hidden.
        assertTrue(first.get().text.startsWith("Кажу своїй руці: ти вільна."))
        assertEquals(0, first.get().scrollY)
        assertFalse(first.get().view<View>(R.id.reader_buy).isShown)

        // One page forward saves the last position. pagePos is a character offset that starts a
        // line, since the character before it is a newline.
        first.get().click(R.id.reader_next)
        val scrolled = first.get().scrollY
        assertTrue(scrolled > 0)
        val saved = TextBookmarkLocalStorage().getLastPosition(6)!!
        val offset = saved.pagePos!!
        assertEquals(0, saved.chapterIndex)
        assertEquals('\n', first.get().text[offset - 1])
        // Progress is the integer percent of that offset over the text length. For example, offset
        // 412 in 1000 characters gives 41. The same value must be in the book prefs and, as a
        // float, in the book the remote repository returns.
        val percent = offset * 100 / first.get().text.length
        assertEquals(percent, BookPrefsLocalStorage().getBookPrefs(6).textBookProgress)
        assertEquals(percent.toFloat(), Injector.appComponent.bookRepository().remote.getBookById(6).blockingGet().progress)
        // The activity is destroyed so the second open can rely only on what was stored.
        first.pause().stop().destroy()

        val again = open(6).get()
        // The reopened reader returns to the same scroll y and ends its progress text with the
        // percent. The book has also become the current play book in Prefs.
        assertEquals(scrolled, again.scrollY)
        assertTrue(again.view<TextView>(R.id.reader_progress).text.endsWith("$percent%"))
        assertEquals(6, Prefs(app).getCurrentPlayBook())
    }

    @Test
    fun pagesTurnByButtonsSwipesAndTapsAcrossChapters() {
        login("pages@abuk.test", 5)
        val reader = open(5).get()
        assertEquals(listOf("Пролог", "Дія перша"), reader.presenter.chapters.map { it.title })
        // The first chapter fits on one page, so each page turn below crosses a chapter boundary.
        assertEquals("Весна. Дике, лісове, глухе місце з великим старим озером.", reader.text)

        // Sends a down and an up 50 ms apart at y 100, using the first and last x. Different x
        // values make a horizontal swipe; equal ones make a tap at that x.
        fun touch(vararg xs: Float) = reader.view<View>(R.id.reader_scroll).let { scroll ->
            val time = SystemClock.uptimeMillis()
            scroll.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs.first(), 100f, 0))
            scroll.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, xs.last(), 100f, 0))
        }
        // A right-to-left swipe moves to the last chapter, which sets progress to 100.
        touch(300f, 20f)
        assertEquals("Мавка виходить з лісу.", reader.text)
        assertEquals(100, BookPrefsLocalStorage().getBookPrefs(5).textBookProgress)
        // At the end of the last chapter the next button leaves the text unchanged.
        reader.click(R.id.reader_next)
        assertEquals("Мавка виходить з лісу.", reader.text)
        // A tap at x 20 turns back, and a tap at x 310 turns forward.
        touch(20f, 20f)
        assertTrue(reader.text.startsWith("Весна."))
        touch(310f, 310f)
        assertTrue(reader.text.startsWith("Мавка"))
        reader.click(R.id.reader_prev)
        assertTrue(reader.text.startsWith("Весна."))
    }

    @Test
    fun theSettingsSheetChangesTheTextAtOnceAndKeepsTheSettings() {
        val controller = open(6)
        val reader = controller.get()
        // Each call opens a fresh sheet through the settings button and returns the view of the
        // last EbookSettingsBottomDialog fragment.
        fun sheet(): View {
            reader.click(R.id.reader_settings)
            return (reader.supportFragmentManager.fragments.last { it is EbookSettingsBottomDialog }).requireView()
        }
        // Tab 1 selects the sepia theme, and the reader background changes while the sheet is
        // still open.
        sheet().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(getMainLooper()).idle()
        val sepia = ContextCompat.getColor(app, R.color.reader_sepia_background)
        assertEquals(sepia, (reader.view<View>(R.id.reader_root).background as ColorDrawable).color)

        val settings = sheet()
        settings.findViewById<SeekBar>(R.id.size_seek_bar).let {
            // Setting progress in code does not call onStopTrackingTouch, so it is invoked through
            // the shadow. The seek position is the XL ordinal.
            it.progress = ReaderFontSize.XL.ordinal
            shadowOf(it).onSeekBarChangeListener.onStopTrackingTouch(it)
        }
        settings.findViewById<SwitchCompat>(R.id.scroll_title).isChecked = true
        settings.findViewById<View>(R.id.alignment_width_icon).performClick()
        settings.findViewById<View>(R.id.font_text).performClick()
        settings.findViewById<RecyclerView>(R.id.font_picker).let { picker ->
            (picker.parent as ViewGroup).run { val at = indexOfChild(picker); removeView(picker); addView(picker, at) }  // off the window and back
            // The picker is laid out 1000 by 100 pixels so its font rows exist. The row whose name
            // equals MONO's fontName is clicked.
            picker.measure(0, 0); picker.layout(0, 0, 1000, 100)
            (0 until picker.childCount).map { picker.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.font_name).text == ReaderFont.MONO.fontName }.performClick()
        }
        shadowOf(getMainLooper()).idle()
        // Text size in pixels divided by scaledDensity gives sp, which must equal the XL size.
        assertEquals(ReaderFontSize.XL.sp, reader.view<TextView>(R.id.reader_text).textSize / app.resources.displayMetrics.scaledDensity)
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, reader.view<TextView>(R.id.reader_text).justificationMode)
        assertTrue(reader.view<View>(R.id.reader_scroll).isVerticalScrollBarEnabled)
        // After destroy, the reopened reader must restore theme, size and alignment, while font
        // and scroll mode are read from Prefs.
        controller.pause().stop().destroy()

        val reopened = open(6).get()
        val again = reopened.view<TextView>(R.id.reader_text)
        assertEquals(sepia, (reopened.view<View>(R.id.reader_root).background as ColorDrawable).color)
        assertEquals(ReaderFontSize.XL.sp, again.textSize / app.resources.displayMetrics.scaledDensity)
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, again.justificationMode)
        assertEquals(ReaderFont.MONO, Prefs(app).getReaderFont())
        assertTrue(Prefs(app).isReaderVerticalScroll())
    }

    @Test
    fun searchListsChaptersAndTextsAndOpensTheFoundPlace() {
        login("search@abuk.test", 5)
        val reader = open(5).get()
        reader.click(R.id.reader_search)
        // onEditorAction(0) submits the typed query, with 0 as the action id.
        reader.view<TextView>(R.id.reader_search_input).apply { text = "ліс"; onEditorAction(0) }
        shadowOf(getMainLooper()).idle()
        val rows = reader.rows()
        // The query matches in both chapters, and each row pairs the chapter title with the found
        // text.
        assertEquals(listOf("Пролог", "Дія перша"), rows.map { it.texts()[0] })
        assertTrue(rows[1].texts()[1].contains("з лісу"))

        // Tapping a result opens its chapter at the found place and hides the panel.
        rows[1].performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(reader.view<View>(R.id.reader_panel).isShown)
        assertEquals("Мавка виходить з лісу.", reader.text)

        reader.click(R.id.reader_search)
        // A query with no match leaves no rows and shows the empty view.
        reader.view<TextView>(R.id.reader_search_input).apply { text = "яблуко"; onEditorAction(0) }
        assertTrue(reader.rows().isEmpty())
        assertTrue(reader.view<View>(R.id.reader_list_empty).isShown)
    }

    @Test
    fun textBookmarksAreAddedListedOpenedAndDeleted() {
        login("marks@abuk.test", 6)
        val reader = open(6).get()
        // The bookmark is added one page in, at the saved offset. Going back to scroll 0 first
        // makes the jump to the bookmark measurable.
        reader.click(R.id.reader_next)
        val page = reader.scrollY
        val offset = TextBookmarkLocalStorage().getLastPosition(6)!!.pagePos!!
        reader.click(R.id.reader_add_bookmark)
        reader.click(R.id.reader_prev)
        assertEquals(0, reader.scrollY)

        reader.click(R.id.reader_bookmarks)
        val rows = reader.rows()
        assertEquals(1, rows.size)
        // The row shows the chapter title and the first 100 characters from the bookmarked offset.
        assertEquals(listOf("Intermezzo", reader.text.substring(offset).take(100)), rows[0].texts())
        rows[0].performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(page, reader.scrollY)

        reader.click(R.id.reader_bookmarks)
        // Deleting from the list empties both the list and the stored bookmarks.
        reader.rows()[0].findViewById<View>(R.id.item_delete).performClick()
        assertTrue(reader.rows().isEmpty())
        assertTrue(reader.view<View>(R.id.reader_list_empty).isShown)
        assertTrue(TextBookmarkLocalStorage().getBookmarks(6).blockingGet().isEmpty())

        // Turns pages until the scroll view cannot move down, so this bookmark sits at the end of
        // the text. Its stored text must still be non-empty and part of the book.
        while (reader.view<ScrollView>(R.id.reader_scroll).canScrollVertically(1)) reader.click(R.id.reader_next)
        reader.click(R.id.reader_add_bookmark)
        val last = TextBookmarkLocalStorage().getBookmarks(6).blockingGet().single().text!!
        assertTrue(last.isNotEmpty() && reader.text.contains(last))
    }

    @Test
    fun aBookNotPurchasedShowsOnlyItsSampleAndOffersToBuyIt() {
        // Nobody logs in, so book 5 opens as a one-chapter sample. Paging forward never reaches
        // the next chapter, and the buy button shows with a price.
        val controller = open(5)
        val reader = controller.get()
        assertEquals("Весна. Дике, лісове, глухе місце...", reader.text)
        assertEquals(1, reader.presenter.chapters.size)
        reader.click(R.id.reader_next)
        assertFalse(reader.text.contains("Мавка"))
        val buy = reader.view<TextView>(R.id.reader_buy)
        assertTrue(buy.isShown)
        assertTrue(buy.text.startsWith("Купити за"))

        // Buying without an account starts the welcome screen. Its result is delivered after
        // logging in a user who owns nothing.
        buy.performClick()
        val welcome = shadowOf(reader).nextStartedActivity
        assertTrue(welcome.component!!.className.endsWith("WelcomeActivity"))

        login("buyer@abuk.test")
        // With no purchase behind the login, an alert dialog shows and the sample and buy button
        // stay.
        shadowOf(reader).receiveResult(welcome, Activity.RESULT_OK, Intent())
        shadowOf(getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Весна. Дике, лісове, глухе місце...", reader.text)
        assertTrue(buy.isShown)

        // A billing purchase of book_5 whose token the server knows makes the next tap unlock the
        // full book in the open reader.
        BillingClient.testPurchases += Purchase("""{"productId": "book_5", "purchaseToken": "token5"}""", "signature")
        server.addPlayPurchase("token5")
        buy.performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("Пролог", "Дія перша"), reader.presenter.chapters.map { it.title })
        assertEquals("Весна. Дике, лісове, глухе місце з великим старим озером.", reader.text)
        assertFalse(buy.isShown)
    }

    @Test
    fun aReadBookOpensOfflineFromWhatWasKept() {
        // The book is opened once online and destroyed. With the server stopped, the second open
        // still shows both chapters and the full text.
        login("offline@abuk.test", 5)
        open(5).pause().stop().destroy()
        server.stop()
        val reader = open(5).get()
        assertEquals(listOf("Пролог", "Дія перша"), reader.presenter.chapters.map { it.title })
        assertEquals("Весна. Дике, лісове, глухе місце з великим старим озером.", reader.text)
    }
}
