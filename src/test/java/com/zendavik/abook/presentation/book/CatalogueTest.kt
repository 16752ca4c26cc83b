/*
 * Walks the catalogue screens (compilations, genres, publishers, authors and narrators, a book
 * page, reviews and gift checkout) against the stub server's data. The tests check list contents,
 * view text and the intents each tap starts. Helpers read book ids from an activity's or a
 * fragment's list, pick the second sort entry from the popup, and fire a TextView's first
 * clickable span. Some cases detach and reattach a fragment or deliver a configuration change to
 * check that a chosen sort or result list is kept.
 */
package com.zendavik.abook.presentation.book

import com.zendavik.abook.AppTestBase
import com.zendavik.abook.message
import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.presentation.FragmentHostActivity
import com.zendavik.abook.presentation.author.AuthorActivity
import com.zendavik.abook.presentation.author.series.SeriesActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.book.list.BookListActivity
import com.zendavik.abook.presentation.book.list.BookListFragment
import com.zendavik.abook.presentation.book.list.CompilationBookActivity
import com.zendavik.abook.presentation.book.list.CompilationTabBookActivity
import com.zendavik.abook.presentation.compilation.CompilationActivity
import com.zendavik.abook.presentation.genge.GenresActivity
import com.zendavik.abook.presentation.genge.subGenre.SubGenreFragment
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutActivity
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.presentation.publishers.PublishersActivity
import com.zendavik.abook.presentation.review.ReviewFragment
import com.zendavik.abook.presentation.review.ReviewListActivity
import com.zendavik.abook.presentation.review.TabletReviewFragmentDialog
import com.zendavik.abook.view.holder.PublishersSimpleHolder
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowPopupMenu

// The catalogue screens
@RunWith(RobolectricTestRunner::class)
class CatalogueTest : AppTestBase() {

    /**
     * Ids of the Book items in the activity's list, in display order.
     */
    private fun Activity.bookIds() = list().items<Book>().map { it.id }

    /**
     * The same, read from the fragment's own R.id.recyclerView.
     */
    private fun Fragment.ids() = requireView().findViewById<RecyclerView>(R.id.recyclerView).items<Book>().map { it.id }

    /**
     * Opens the sort menu through its option item, then calls the popup's listener with the second
     * item directly. The asserts after it expect book 3 before book 2.
     */
    private fun CompilationTabBookActivity.sortByNew() {
        onOptionsItemSelected(RoboMenuItem(R.id.action_sort))
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
    }

    /**
     * Fires the first ClickableSpan over the whole text; it fails if the text is not Spanned or
     * holds no span.
     */
    private fun TextView.clickLink() = (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(this)

    /**
     * Opening the second compilation shows its audiobook tab as [2, 3]. Sorting gives [3, 2], and
     * that order survives the view being rebuilt.
     */
    @Test
    fun aCompilationOpensItsBooksByTypeWithSortAndAListToggle() {
        val compilations = start<CompilationActivity>()
        assertEquals(listOf("Шкільна програма", "Вибране"), compilations.list().items<Compilation>().map { it.name })
        compilations.list().row(1).performClick()
        val tabs = start<CompilationTabBookActivity>(compilations.next())
        assertEquals("Вибране", tabs.supportActionBar!!.title)
        val audio = tabs.supportFragmentManager.findFragmentByTag("AUDIOBOOK") as BookListFragment
        assertEquals(listOf(2, 3), audio.ids())

        tabs.sortByNew()
        idle()
        assertEquals(listOf(3, 2), audio.ids())
        tabs.supportFragmentManager.run {  // its view made anew, as on a return from the back stack
            beginTransaction().detach(audio).commitNow()
            beginTransaction().attach(audio).commitNow()
        }
        assertEquals(listOf(3, 2), audio.ids())

        // The detail-list action makes the fragment use a horizontal LinearLayoutManager.
        tabs.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.action_detail_list))
        val lm = audio.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        assertTrue(audio.currentOrientationDetail && lm is LinearLayoutManager && lm.orientation == LinearLayoutManager.HORIZONTAL)

        // Selecting the second tab shows the TEXTBOOK fragment with book 6 and hides the audiobook
        // one.
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idle()
        assertEquals(listOf(6), (tabs.supportFragmentManager.findFragmentByTag("TEXTBOOK") as BookListFragment).ids())
        assertTrue(audio.isHidden)
    }

    /**
     * A submitted query with no match empties the list and quotes the query, capitalised, in the
     * empty text. A typed, unsubmitted query filters once the looper idles.
     */
    @Test
    fun genresAreSearchedAndAGenreOpensItsBooks() {
        val genres = start<GenresActivity>()
        val fragment = genres.supportFragmentManager.fragments.single() as SubGenreFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Класика", "Проза", "Драма"), list.items<Genre>().map { it.name })
        val search = fragment.requireView().findViewById<SearchView>(R.id.searchView)
        search.setQuery("жах", true)
        assertEquals(emptyList<Genre>(), list.items<Genre>())
        assertTrue(fragment.requireView().findViewById<TextView>(R.id.emptyText).text.contains("“Жах” нічого не знайдено"))
        search.setQuery("про", false)
        idle()
        assertEquals(listOf("Проза"), list.items<Genre>().map { it.name })
        list.row(0).performClick()
        // The chosen genre's books are [4, 3], and the same ids remain after a configuration
        // change.
        val books = start<CompilationBookActivity>(genres.next())
        assertEquals(listOf(4, 3), books.bookIds())
        books.onConfigurationChanged(books.resources.configuration)
        assertEquals(listOf(4, 3), books.bookIds())
    }

    /**
     * The tabs start on TEXTBOOK. A sort chosen there still orders the AUDIOBOOK tab as [3, 2]
     * when that tab is first shown.
     */
    @Test
    fun aSortChosenOnOneTabOrdersTheOtherTabWhenItOpens() {
        val tabs = start<CompilationTabBookActivity>("compilation" to Compilation(2, "Вибране"), "bookType" to BookType.TEXTBOOK)
        tabs.sortByNew()
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        idle()
        assertEquals(listOf(3, 2), (tabs.supportFragmentManager.findFragmentByTag("AUDIOBOOK") as BookListFragment).ids())
    }

    /**
     * Filtering by a prefix leaves one publisher. Its row starts the book list for a result with
     * REQUEST_BOOKS and titles it with the publisher's name.
     */
    @Test
    fun publishersAreSearchedAndAPublisherOpensItsBooks() {
        val publishers = start<PublishersActivity>()
        assertEquals(listOf("Абетка", "Слово"), publishers.list().items<Publisher>().map { it.name })
        publishers.searchView.setQuery("сло", false)
        idle()
        assertEquals(listOf("Слово"), publishers.list().items<Publisher>().map { it.name })
        publishers.list().row(0).performClick()
        val opened = shadowOf(publishers).nextStartedActivityForResult
        assertEquals(PublishersSimpleHolder.REQUEST_BOOKS, opened.requestCode)
        val books = start<BookListActivity>(opened.intent)
        assertEquals("Слово", books.supportActionBar!!.title)
        assertEquals(listOf(2, 4), books.bookIds())
    }

    /**
     * The author page shows a description, books [4, 3] and a series button leading to the same
     * books. A narrator page hides that button and lists books 1 and 3.
     */
    @Test
    fun anAuthorsAndANarratorsPagesShowTheirBooksAndSeries() {
        val author = start<AuthorActivity>("author" to Author(3, "Іван Нечуй-Левицький"))
        assertEquals("Прозаїк", author.text(R.id.description))
        assertEquals(listOf(4, 3), author.bookIds())
        author.findViewById<View>(R.id.seriesButton).performClick()
        val series = start<SeriesActivity>(author.next())
        assertEquals(listOf("Українська проза"), series.list().items<Series>().map { it.name })
        series.list().row(0).performClick()
        assertEquals(listOf(4, 3), start<CompilationBookActivity>(series.next()).bookIds())

        val narrator = start<AuthorActivity>("narrator" to Narrators(1, "Олена Голос"))
        assertEquals("Олена Голос", narrator.text(R.id.name))
        assertFalse(narrator.findViewById<View>(R.id.seriesButton).isShown)
        assertEquals(listOf(1, 3), narrator.bookIds())
    }

    /**
     * Shows a description, two chapter views and a zero price. Play starts PlayerActivity with the
     * "excerpt" flag, the author span opens that author, and all reviews passes book id 1.
     */
    @Test
    fun aBookPageShowsTheBookAndOpensItsSampleAuthorAndReviews() {
        val page = start<BookActivity>("book" to Book(id = 1, title = "Лісова пісня"))
        assertEquals("Драма-феєрія", page.text(R.id.description))
        assertEquals(2, page.findViewById<LinearLayout>(R.id.chapters).childCount)
        assertEquals("Купити за 0", page.text(R.id.buyButton))
        page.findViewById<View>(R.id.playButton).performClick()
        val player = page.next()
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertTrue(player.getBooleanExtra("excerpt", false))
        page.findViewById<TextView>(R.id.authors).clickLink()
        assertEquals("Леся Українка", page.next().getParcelableExtra<Author>("author")!!.name)
        page.findViewById<View>(R.id.allReviewsButton).performClick()
        assertEquals(1, page.next().getIntExtra("book_id", 0))
    }

    /**
     * The phone path writes a review through the menu's okBtn, which opens a hosted
     * ReviewFragment. Saving finishes the host, and presenter.update() reloads the list.
     */
    @Test
    fun aReviewIsWrittenOnAPhoneAndEditedInTheTabletDialog() {
        register()
        val reviews = start<ReviewListActivity>("book_id" to 2)
        assertEquals("Відгуків ще немає", reviews.text(R.id.emptyText))
        reviews.onOptionsItemSelected(RoboMenuItem(R.id.okBtn))
        val host = start<FragmentHostActivity>(reviews.next())
        val editor = host.supportFragmentManager.fragments.single() as ReviewFragment
        editor.requireView().findViewById<RatingBar>(R.id.rating).rating = 4f
        editor.requireView().findViewById<TextView>(R.id.editTextReview).text = "Чудова повість"
        editor.onOptionsItemSelected(RoboMenuItem(R.id.okBtn))
        assertTrue(host.isFinishing)
        reviews.presenter.update()
        val written = reviews.list().items<Review>().single()
        assertEquals("Чудова повість" to 4, written.text to written.rating)

        // The tablet dialog, given the written review, edits it in place, so the list still holds
        // a single review.
        val dialog = TabletReviewFragmentDialog().apply { review = written; bookId = 2 }
        dialog.show(reviews.supportFragmentManager, null)
        idle()
        dialog.requireView().findViewById<TextView>(R.id.editTextReview).text = "Найкраща повість"
        dialog.requireView().findViewById<View>(R.id.okBtn).performClick()
        idle()
        assertEquals("Найкраща повість", reviews.list().items<Review>().single().text)
    }

    /**
     * Setting the rating to 3 and then 0 leaves it at 1. Text of only spaces keeps OK disabled
     * until real text is typed.
     */
    @Test
    fun theReviewDialogNeedsTextAndAtLeastOneStar() {
        val dialog = TabletReviewFragmentDialog().apply { bookId = 2 }
        dialog.show(start<ReviewListActivity>("book_id" to 2).supportFragmentManager, null)
        idle()
        val ok = dialog.requireView().findViewById<View>(R.id.okBtn)
        val rating = dialog.requireView().findViewById<RatingBar>(R.id.rating).apply { rating = 3f; rating = 0f }
        val text = dialog.requireView().findViewById<TextView>(R.id.editTextReview).apply { text = "  " }
        assertEquals(1f, rating.rating)
        assertFalse(ok.isEnabled)
        text.text = "Добре"
        assertTrue(ok.isEnabled)
    }

    /**
     * With a session, paying reports Google Pay as unsupported. Asking the presenter for the
     * server's gift order then shows a link containing "/gift/".
     */
    @Test
    fun aGiftChecksTheSessionThenSaysGooglePayIsUnsupportedAndShowsTheServersLink() {
        register()
        server.addGiftOrder("order-1", 2)
        start<BookActivity>("book" to Book(id = 2))
        val gift = start<GiftCheckoutActivity>("book_id" to 2)
        assertEquals("Тіні забутих предків", gift.text(R.id.title))
        assertEquals(app.getString(R.string.gift_price, 120f), gift.text(R.id.price))
        gift.findViewById<View>(R.id.payButton).performClick()
        idle()
        assertEquals(app.getString(R.string.google_pay_not_supported), message())
        gift.presenter.getGiftBookLink("order-1")
        assertTrue(gift.text(R.id.giftLink).contains("/gift/"))
    }

    /**
     * Without registering, paying shows the server's "Unauthorized" message.
     */
    @Test
    fun withoutASessionTheGiftStopsAtTheServersRefusal() {
        start<BookActivity>("book" to Book(id = 2))
        val gift = start<GiftCheckoutActivity>("book_id" to 2)
        gift.findViewById<View>(R.id.payButton).performClick()
        idle()
        assertEquals("Unauthorized", message())
    }
}
