/*
 * Shows the paged reviews of one book and offers a menu item to write or edit the user's own
 * review. ReviewListPresenter drives it: showBook delivers the book, which enables the menu item,
 * and updateReviews or insertReviews deliver pages of reviews. Scrolling asks the presenter for
 * further pages through load. The list is reloaded from the first page on swipe-to-refresh, on
 * restart and when the tablet review dialog is detached, so a review written on either path shows
 * up afterwards.
 */
package com.zendavik.abook.presentation.review

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.setUpPagination
import com.zendavik.abook.extension.setUpPaginationHolder
import com.zendavik.abook.extension.setUpSimple
import com.zendavik.abook.extension.startActivityWithFragment
import com.zendavik.abook.view.HorizontalsSwipeToRefresh
import com.zendavik.abook.view.activity.BaseListActivity
import com.zendavik.abook.view.adapter.SRAdapter
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

/** The reviews of a book ("book_id" or "review_id" extra), with writing or editing the user's own one. */
class ReviewListActivity : BaseListActivity(), ReviewListView {

    @Inject
    lateinit var presenter: ReviewListPresenter

    /**
     * Null until the presenter delivers the book; until then the menu item is not added and menu
     * selections fall through to the base class.
     */
    private var book: Book? = null

    @Suppress("UNCHECKED_CAST")
    private val adapter get() = findViewById<RecyclerView>(R.id.recyclerView).adapter as SRAdapter<Review>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        supportActionBar?.title = getString(R.string.reviews)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            setUpSimple(R.layout.review_item_view, ReviewHolder::class.java)
            // Each pagination request hands its offset to load, which appends the page unless the
            // offset is 0.
            setUpPagination { presenter.load(it) }
        }
        findViewById<HorizontalsSwipeToRefresh>(R.id.swipeRefresh).setOnRefreshListener { presenter.update() }
        // On tablets the review is written in a dialog inside this activity, so its detach is the
        // signal to reload; recursive false watches only fragments of this manager.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (f is TabletReviewFragmentDialog) presenter.update()
            }
        }, false)
        presenter.attachToView(this)
    }

    /**
     * On phones the review is written in another activity; coming back restarts this one, which
     * reloads the book and reviews.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.update()
    }

    override fun showBook(book: Book) {
        this.book = book
        supportActionBar?.subtitle = book.title
        // Rebuilds the menu so the item's label follows my_review.
        invalidateOptionsMenu()
    }

    override fun updateReviews(reviews: List<Review>) = adapter.updateList(reviews)

    /**
     * Later pages are added one review at a time with addObject at index -1, while the first page
     * replaces the whole list through updateReviews.
     */
    override fun insertReviews(reviews: List<Review>) = reviews.forEach { adapter.addObject(-1, it) }

    override fun showPaginationHolder(show: Boolean) {
        // A non-empty page keeps the pagination holder in place for another load; an empty page
        // removes it.
        if (show) adapter.setUpPaginationHolder() else adapter.removeAllPostholders()
    }

    /** Shows the edited review at once. */
    fun update(review: Review) {
        // Matches by id; a review that is not in the loaded pages gives index -1 and leaves the
        // list unchanged.
        val index = adapter.list.indexOfFirst { it?.id == review.id }
        if (index >= 0) {
            adapter.list[index] = review
            adapter.notifyItemChanged(index)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The label is "new" when the user has no review of this book yet and "edit" otherwise.
        book?.let { menu.add(0, R.id.okBtn, 0, if (it.my_review == null) R.string.review_new else R.string.review_edit) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Local copy so the null check holds for the rest of the method.
        val book = book
        if (item.itemId != R.id.okBtn || book == null) return super.onOptionsItemSelected(item)
        // Tablets edit in a dialog over this activity; phones open ReviewFragment in its own
        // activity with book_id and the user's review, which is null for a new one.
        if (resources.getBoolean(R.bool.isTablet)) TabletReviewFragmentDialog().apply {
            review = book.my_review
            bookId = book.id
        }.show(supportFragmentManager, null)
        else startActivityWithFragment(ReviewFragment::class.java, bundleOf("book_id" to book.id, "review" to book.my_review))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}

class ReviewHolder(val view: View, adapter: SRAdapter<Review>) : SRAdapter.SRViewHolder<Review>(view, adapter) {

    /**
     * A null review binds 0 stars and no text; the date is shown only for a positive created_at,
     * so for example -1 leaves it blank, and it is formatted in the default locale's date style.
     */
    override fun bindHolder(review: Review?) {
        view.findViewById<RatingBar>(R.id.rating).rating = review?.rating?.toFloat() ?: 0f
        view.findViewById<TextView>(R.id.text).text = review?.text
        view.findViewById<TextView>(R.id.date).text =
            review?.created_at?.takeIf { it > 0 }?.let { DateFormat.getDateInstance().format(Date(it)) }
    }
}
