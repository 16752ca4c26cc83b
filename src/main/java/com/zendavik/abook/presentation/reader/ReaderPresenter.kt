/*
 * Loads one book for ReaderView, fetches its text, splits it into EbookChapter items and restores
 * the last saved position. A position is a chapter index plus a character offset; percent turns it
 * into a book-wide share of characters. savePosition stores that share locally and, for purchased
 * books, sends it to the server when it changes. Search runs over the chapter texts off the main
 * thread and returns snippets with locators. Text bookmarks go through TextBookmarkRepository, and
 * buyBook reloads the book after a purchase so the full text replaces the sample.
 */
package com.zendavik.abook.presentation.reader

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.data.model.app.Progress
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.textbookmarks.TextBookmarkRepository
import com.zendavik.abook.data.rxBillings.RxBillings
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.view.dialog.ebook_search.EbookSearchItem
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.readium.r2.shared.Locator
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.net.URL
import kotlin.math.roundToInt

class ReaderPresenter(
    private val appsFlyerManager: AppsFlyerManager,
    private val bookRepository: BookRepository,
    private val rxBillings: RxBillings,
    private val textBookmarkRepository: TextBookmarkRepository
) : BasePresenter<ReaderView>() {

    /**
     * Empty until load succeeds; every chapter index and offset the activity passes refers to
     * these texts.
     */
    var chapters: List<EbookChapter> = emptyList()
        private set
    private var book: Book? = null
    /**
     * Fixed at load; decides whether progress is stored in bookPrefs and sent to the server.
     */
    private var purchased = false
    /**
     * Last percent sent to the server, or -1 before any, so an unchanged percent is not resent.
     */
    private var sentPercent = -1

    fun load(bookId: Int) {
        // lastOrError keeps only the last book the repository emits, and fails if it emits none.
        bookRepository.getBook(bookId)
            .delegateData(view)
            .lastOrError()
            .flatMap { data ->
                val book = data.data
                // A book read from the device gets its text chapters from there too
                if (book.chaptersText.isNullOrEmpty()) bookRepository.local.fillBook(mutableListOf(book))
                // The server's word that the book is bought is kept, so that it opens in full offline too
                if (book.bought == true) Injector.appComponent.bookPrefs().setPurchased(book.id, true)
                // The text is fetched on the io scheduler and paired with its book for subscribe.
                loadText(book).subscribeOn(Schedulers.io()).map { book to it }
            }
            .applySchedulers()
            .subscribe({ (book, text) ->
                this.book = book
                purchased = book.isPurchased()
                chapters = splitChapters(book, text)
                // With no saved position, chapter 0 opens at offset 0.
                val last = textBookmarkRepository.getLastPosition(book.id)
                view?.showBook(book, chapters, !purchased, last?.chapterIndex ?: 0, last?.pagePos ?: 0)
            }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    // A purchased book's full text through its signed link (the last copy read is kept for reading offline); the sample otherwise.
    private fun loadText(book: Book): Single<String> {
        // A book that is not purchased reads text_sample, or an empty text.
        if (!book.isPurchased()) return Single.just(book.text_sample ?: "")
        val file = File(Injector.appComponent.context().filesDir, "ebooks/${book.id}.txt")
        // Any failure, link or download, falls back to the saved file; without one the error
        // reaches load's error handler.
        return Single.fromCallable {
            val url = Injector.appComponent.amazon().getLink(book.book_texts?.firstOrNull()?.url ?: "", book.id).url
                ?: throw IOException("No link for the text of ${book.id}")
            // Each successful download overwrites the saved copy, creating the ebooks folder first
            // if needed.
            URL(url).readText().also { file.parentFile?.mkdirs(); file.writeText(it) }
        }
            .onErrorResumeNext { e: Throwable -> if (file.exists()) Single.just(file.readText()) else Single.error(e) }
    }

    // Each chapter starts with a line holding its title, in the order of the book's chapters
    private fun splitChapters(book: Book, text: String): List<EbookChapter> {
        // Titles from chaptersText ordered by index, skipping null entries and null titles.
        val titles = book.chaptersText?.filterNotNull()?.sortedBy { it.index }?.mapNotNull { it.title } ?: emptyList()
        var from = 0
        // Each title must match a whole line after the previous match, so chapters stay in order;
        // titles not found are dropped.
        val heads = titles.mapNotNull { title ->
            Regex("(?m)^${Regex.escape(title)}$").find(text, from)?.also { from = it.range.last + 1 }?.let { title to it.range }
        }
        // If no title is found, the whole text becomes one chapter named after the first title or
        // the book.
        if (heads.isEmpty()) return listOf(EbookChapter(titles.firstOrNull() ?: book.title ?: "", text.trim()))
        // Text runs from the end of the title line to the next title's start: titles at 0..8 and
        // 500..509 give the first chapter characters 9..499, trimmed.
        return heads.mapIndexed { i, (title, range) ->
            EbookChapter(title, text.substring(range.last + 1, heads.getOrNull(i + 1)?.second?.first ?: text.length).trim())
        }
    }

    fun percent(chapterIndex: Int, offset: Int): Int {
        val total = chapters.sumOf { it.text.length }
        if (total == 0) return 0
        // Computed in Long to keep large books from overflowing Int: chapters of 1000 and 3000
        // characters, at offset 1000 of chapter 1, give (1000+1000)*100/4000 = 50.
        return ((chapters.take(chapterIndex).sumOf { it.text.length } + offset) * 100L / total).toInt()
    }

    fun savePosition(chapterIndex: Int, offset: Int) {
        val book = book ?: return
        // The last position is saved for samples too; the percent only for purchased books.
        textBookmarkRepository.saveLastPosition(book.id, chapterIndex, offset)
        if (!purchased) return
        val percent = percent(chapterIndex, offset)
        Injector.appComponent.bookPrefs().setTextBookProgress(book.id, percent)
        if (percent == sentPercent) return
        sentPercent = percent
        bookRepository.remote.updateProgress(book.id.toString(), Progress(percent))
            .applySchedulers()
            .subscribe({}, { Timber.e(it, "savePosition()") })
            .addTo(destroyDisposable)
    }

    fun search(query: String) {
        // A blank query is ignored and the previous results stay.
        if (query.isBlank()) return
        // Escaped, so the query matches literally, ignoring case.
        val pattern = Regex(Regex.escape(query.trim()), RegexOption.IGNORE_CASE)
        Single.fromCallable {
            chapters.flatMapIndexed { index, chapter ->
                pattern.findAll(chapter.text).map { match ->
                    val start = match.range.first
                    // Up to 40 characters on each side, clipped at the chapter's ends, so a match
                    // at 10 gets only 10 characters before it.
                    val before = chapter.text.substring(maxOf(0, start - SNIPPET), start)
                    val after = chapter.text.substring(match.range.last + 1, minOf(chapter.text.length, match.range.last + 1 + SNIPPET))
                    // Locations hold the in-chapter fraction, the character position that the
                    // activity opens, and the book-wide fraction from percent.
                    EbookSearchItem(
                        index, chapter.title, before + match.value + after, query,
                        Locator(
                            "#$index", "text/plain", chapter.title,
                            Locator.Locations(start.toDouble() / chapter.text.length, start.toLong(), percent(index, start) / 100.0),
                            Locator.Text(before, match.value, after)
                        )
                    )
                }.toList()
            }
        }
            .applySchedulers()
            .subscribe({ view?.showSearchResults(it) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    fun loadBookmarks() {
        val book = book ?: return
        textBookmarkRepository.getBookmarks(book.id)
            .subscribe({ view?.showBookmarks(it) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    fun addBookmark(chapterIndex: Int, offset: Int) {
        val book = book ?: return
        val chapter = chapters.getOrNull(chapterIndex) ?: return
        // Up to 100 characters from the offset, clamped into the chapter; progress is offset over
        // length, with maxOf(1, …) guarding empty chapters, so offset 250 of 1000 stores 0.25.
        val bookmark = BookmarkText(
            book_id = book.id, chapterIndex = chapterIndex,
            text = chapter.text.substring(offset.coerceIn(0, chapter.text.length)).trim().take(BOOKMARK_TEXT),
            progress = offset.toDouble() / maxOf(1, chapter.text.length)
        )
        // Reloads the list, so an open bookmark panel shows the new entry.
        textBookmarkRepository.saveBookmark(bookmark)
            .subscribe({ loadBookmarks() }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    fun deleteBookmark(bookmark: BookmarkText) {
        textBookmarkRepository.deleteBookmark(bookmark)
            .subscribe({ loadBookmarks() }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    /**
     * Maps the stored fraction onto the current text: 0.25 of a 2000-character chapter gives 500;
     * an unknown chapter gives 0.
     */
    fun bookmarkOffset(bookmark: BookmarkText): Int =
        ((bookmark.progress ?: 0.0) * (chapters.getOrNull(bookmark.chapterIndex ?: 0)?.text?.length ?: 0)).roundToInt()

    fun buyBook() {
        val book = book ?: return
        val activity = view?.activityContext ?: return
        // Progress messages are posted to the UI thread, and a null message hides the progress;
        // success runs load again so the purchased text replaces the sample.
        rxBillings.buyBook(activity, book.purchase_id ?: "", book.id, { message ->
            activity.runOnUiThread { if (message == null) view?.hideProgress() else view?.showProgress(progressMessage = message) }
        })
            .subscribe({ load(book.id) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    companion object {
        /**
         * Context characters on each side of a search match.
         */
        private const val SNIPPET = 40
        /**
         * Maximum characters of chapter text stored with a bookmark.
         */
        private const val BOOKMARK_TEXT = 100
    }
}
