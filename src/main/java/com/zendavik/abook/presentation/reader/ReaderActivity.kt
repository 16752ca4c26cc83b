/*
 * Shows an e-book one chapter at a time in a TextView inside a scroll view, turned by swipes, side
 * taps or arrow buttons unless vertical scrolling is on. ReaderPresenter loads the book and its
 * chapters. The activity reports the position back as a chapter index plus a character offset on
 * each page turn, 500 ms after scrolling settles, and in onPause. Changes to reader prefs restyle
 * the text while keeping the current offset. A side panel lists search results or bookmarks
 * through ReaderListAdapter, and each row opens its chapter at an offset.
 */
package com.zendavik.abook.presentation.reader

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.hideKeyboard
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.view.dialog.ebook_search.EbookSearchItem
import com.zendavik.abook.view.dialog.ebook_settings.EbookSettingsBottomDialog
import kotlinx.android.synthetic.main.activity_reader.*
import org.jetbrains.anko.toast
import javax.inject.Inject
import kotlin.math.abs

/**
 * Login request started from the buy button; RESULT_OK continues with the purchase.
 */
private const val REQUEST_CODE_LOGIN = 3

class ReaderActivity : BaseActivity(), ReaderView {

    @Inject
    lateinit var presenter: ReaderPresenter

    @Inject
    lateinit var prefs: Prefs

    /**
     * Index into presenter.chapters of the chapter on screen.
     */
    private var chapterIndex = 0
    /**
     * X of the last ACTION_DOWN, compared at ACTION_UP to tell swipes from taps.
     */
    private var downX = 0f
    private val listAdapter = ReaderListAdapter()
    /**
     * A single instance, so removeCallbacks can cancel the pending save.
     */
    private val saveRunnable = Runnable { savePosition() }

    // Prefs keeps its listeners weakly: this field holds it while the screen lives.
    private val settingsListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key?.startsWith("READER_") == true) applySettings()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        setContentView(R.layout.activity_reader)

        // -1 when the extra is missing; it is stored as the current play book, which the player
        // screen loads when opened without a book.
        val bookId = intent.getIntExtra(BOOK_ID, -1)
        prefs.setCurrentPlayBook(bookId)
        prefs.registerListener(settingsListener)

        reader_back.setOnClickListener { onBackPressed() }
        reader_prev.setOnClickListener { turnPage(false) }
        reader_next.setOnClickListener { turnPage(true) }
        reader_settings.setOnClickListener { EbookSettingsBottomDialog.newInstance().show(supportFragmentManager, null) }
        reader_search.setOnClickListener { showPanel(search = true) }
        reader_bookmarks.setOnClickListener {
            showPanel(search = false)
            presenter.loadBookmarks()
        }
        // pageTop keeps the first character on screen even on a chapter's last page.
        reader_add_bookmark.setOnClickListener {
            presenter.addBookmark(chapterIndex, currentOffset(pageTop = true))
            toast(getString(R.string.reader_bookmark_added))
        }
        reader_search_input.setOnEditorActionListener { input, _, _ ->
            input.hideKeyboard()
            presenter.search(input.text.toString())
            true
        }
        reader_buy.setOnClickListener {
            // Without a logged-in user the welcome screen opens first, and onActivityResult
            // resumes the purchase.
            if (Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser == null) {
                navigation().openWelcome(REQUEST_CODE_LOGIN, true, "return" to true)
            } else {
                presenter.buyBook()
            }
        }
        reader_list.adapter = listAdapter
        // Progress updates at once, while each scroll restarts a 500 ms delay, so the position is
        // saved once scrolling stops.
        reader_scroll.setOnScrollChangeListener { _, _, _, _, _ ->
            showReadProgress()
            reader_scroll.removeCallbacks(saveRunnable)
            reader_scroll.postDelayed(saveRunnable, SAVE_DELAY)
        }
        // Paged reading: a swipe or a tap on a side turns the page; the text does not follow the finger.
        reader_scroll.setOnTouchListener { view, event ->
            if (prefs.isReaderVerticalScroll()) return@setOnTouchListener false
            // In vertical mode the listener has already returned false, so the scroll view scrolls
            // by itself.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> downX = event.x
                MotionEvent.ACTION_UP -> {
                    val dx = event.x - downX
                    // Movement under an eighth of the width is a tap; on a 1080 px view that is
                    // under 135 px.
                    val tap = abs(dx) < view.width / 8
                    // A left swipe or a tap in the right third goes forward, and a right swipe or
                    // a tap in the left third goes back; taps in the middle do nothing. On 1080 px
                    // a tap at 800 goes forward, since 800 > 720.
                    if (dx < 0 && !tap || tap && event.x > view.width * 2 / 3) turnPage(true)
                    else if (dx > 0 && !tap || tap && event.x < view.width / 3) turnPage(false)
                }
            }
            // Consuming every event keeps the scroll view from dragging in paged mode.
            true
        }

        // Applied before loading, so the first layout already uses the chosen font and size.
        applySettings()
        presenter.attachToView(this)
        presenter.load(bookId)
    }

    override fun showBook(book: Book, chapters: List<EbookChapter>, sample: Boolean, chapterIndex: Int, offset: Int) {
        reader_title.text = book.title
        reader_buy.show(sample)
        // A reward purchase id changes the label; otherwise the market price, or "0", fills the
        // buy text.
        reader_buy.text = if (!book.reward_purchase_id.isNullOrEmpty()) getString(R.string.reward_purchase)
        else getString(R.string.reader_buy, book.marketPrice ?: "0")
        // A saved index out of range is clamped, so 7 with 5 chapters opens the last one; with no
        // chapters nothing is shown.
        if (chapters.isNotEmpty()) showChapter(chapterIndex.coerceIn(chapters.indices), offset)
    }

    private fun showChapter(index: Int, offset: Int) {
        chapterIndex = index
        reader_text.text = presenter.chapters[index].text
        // The scroll must wait for the new text to be laid out, or the offset would be mapped on
        // the old layout.
        reader_text.doOnLayout { scrollToOffset(offset) }
    }

    private fun scrollToOffset(offset: Int) {
        val layout = reader_text.layout ?: return
        // Scrolls to the top of the offset's line and saves, so opening a location also records
        // it.
        reader_scroll.scrollTo(0, layout.getLineTop(layout.getLineForOffset(offset)))
        savePosition()
    }

    // The first character on screen; the chapter's end once its last page shows.
    // The chapter's end on its last page (read through), else the first character of the page shown
    private fun currentOffset(pageTop: Boolean = false): Int {
        val layout = reader_text.layout ?: return 0
        if (!pageTop && !reader_scroll.canScrollVertically(1)) return reader_text.text.length
        return layout.getLineStart(layout.getLineForVertical(reader_scroll.scrollY))
    }

    private fun turnPage(forward: Boolean) {
        val layout = reader_text.layout ?: return
        val page = reader_scroll.height
        val y = reader_scroll.scrollY
        val chapters = presenter.chapters
        when {
            // Forward within a chapter goes to the top of the line cut by the bottom edge, so that
            // line shows whole next; if that top is not below y (a line taller than the page), it
            // moves a full page.
            forward && reader_scroll.canScrollVertically(1) ->
                scrollPage(layout.getLineTop(layout.getLineForVertical(y + page)).takeIf { it > y } ?: (y + page))
            !forward && y > 0 -> {
                val target = y - page
                val line = layout.getLineForVertical(maxOf(0, target))
                // Back takes the first line starting at or below y − page: with y=2000 and
                // page=1500, a target of 500 inside a line starting at 480 moves to the next
                // line's top.
                val top = if (layout.getLineTop(line) < target) layout.getLineTop(line + 1) else layout.getLineTop(line)
                // If that top is not above y, the target clamped at 0 is used.
                scrollPage(if (top < y) top else maxOf(0, target))
            }
            // Past a chapter's end the next chapter opens at 0; before a chapter's start the
            // previous one opens at its text length, that is, its final line.
            forward && chapterIndex < chapters.lastIndex -> showChapter(chapterIndex + 1, 0)
            !forward && chapterIndex > 0 -> showChapter(chapterIndex - 1, chapters[chapterIndex - 1].text.length)
        }
    }

    private fun scrollPage(y: Int) {
        reader_scroll.scrollTo(0, y)
        savePosition()
    }

    private fun savePosition() {
        // Nothing is saved until chapters load, since the offset would refer to no chapter.
        if (presenter.chapters.isEmpty()) return
        presenter.savePosition(chapterIndex, currentOffset())
        showReadProgress()
    }

    private fun showReadProgress() {
        val chapter = presenter.chapters.getOrNull(chapterIndex) ?: return
        // The chapter title plus the book-wide percent of characters before the current offset.
        reader_progress.text = getString(R.string.reader_progress, chapter.title, presenter.percent(chapterIndex, currentOffset()))
    }

    private fun openLocation(chapter: Int, offset: Int) {
        reader_panel.hide()
        // An index outside the chapters only closes the panel.
        if (chapter in presenter.chapters.indices) showChapter(chapter, offset)
    }

    private fun applySettings() {
        // An unknown stored theme falls back to LIGHT.
        val theme = ReaderTheme.values().firstOrNull { it.getMode() == prefs.getReaderTheme() } ?: ReaderTheme.LIGHT
        val background = ContextCompat.getColor(this, theme.background)
        val textColor = ContextCompat.getColor(this, theme.textColor)
        // Taken before the font or size changes and restored after the next layout, so the same
        // text stays in view.
        val offset = currentOffset()
        reader_root.setBackgroundColor(background)
        reader_panel.setBackgroundColor(background)
        listOf(reader_title, reader_text, reader_progress).forEach { it.setTextColor(textColor) }
        listOf<ImageView>(reader_back, reader_search, reader_bookmarks, reader_add_bookmark, reader_settings, reader_prev, reader_next)
            .forEach { it.setColorFilter(textColor) }
        reader_text.typeface = Typeface.create(prefs.getReaderFont().family, Typeface.NORMAL)
        reader_text.textSize = prefs.getReaderFontSize().sp
        // justificationMode exists only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            reader_text.justificationMode = if (prefs.getReaderAlignment() == ReaderAlignment.ALIGNMENT_BY_WIDTH)
                Layout.JUSTIFICATION_MODE_INTER_WORD else Layout.JUSTIFICATION_MODE_NONE
        }
        // The scrollbar shows only in vertical-scroll mode.
        reader_scroll.isVerticalScrollBarEnabled = prefs.isReaderVerticalScroll()
        if (presenter.chapters.isNotEmpty()) reader_text.doOnLayout { scrollToOffset(offset) }
    }

    private fun showPanel(search: Boolean) {
        // Old rows and the empty label are cleared, so stale results don't show while a new search
        // or bookmark load runs.
        listAdapter.rows = emptyList()
        reader_list_empty.hide()
        reader_search_input.show(search)
        reader_panel.show()
    }

    override fun showSearchResults(results: List<EbookSearchItem>) {
        reader_list_empty.setText(R.string.reader_nothing_found)
        reader_list_empty.show(results.isEmpty())
        listAdapter.rows = results.map { item ->
            ReaderListAdapter.Row(item.chapterTitle, item.searchChapterText, {
                // Opens at the match's character position from its locator, or 0 if that is
                // missing.
                openLocation(item.chapterPosition, item.locator.locations.position?.toInt() ?: 0)
            })
        }
    }

    override fun showBookmarks(bookmarks: List<BookmarkText>) {
        reader_list_empty.setText(R.string.reader_no_bookmarks)
        reader_list_empty.show(bookmarks.isEmpty())
        listAdapter.rows = bookmarks.map { bookmark ->
            val chapter = bookmark.chapterIndex ?: 0
            ReaderListAdapter.Row(presenter.chapters.getOrNull(chapter)?.title ?: "", bookmark.text ?: "",
                { openLocation(chapter, presenter.bookmarkOffset(bookmark)) },
                { presenter.deleteBookmark(bookmark) })
        }
    }

    override fun onBackPressed() {
        // Back closes the panel first and leaves the screen only when no panel is shown.
        if (reader_panel.isShown) reader_panel.hide() else super.onBackPressed()
    }

    override fun onPause() {
        // Cancels the delayed save and saves now, so leaving the screen doesn't lose the position.
        reader_scroll.removeCallbacks(saveRunnable)
        savePosition()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) presenter.buyBook()
    }

    override fun onDestroy() {
        prefs.unregisterListener(settingsListener)
        presenter.detachFromView()
        super.onDestroy()
    }

    companion object {
        const val BOOK_ID = "book_id"
        private const val SAVE_DELAY = 500L
    }
}
