/*
 * Loads the book and its reviews for ReviewListView, one page per offset. The book id comes from
 * the "book_id" extra, or from the fetched review's book_id when a "review_id" extra is present.
 * update() starts again from offset 0, and load(offset) fetches the page at that offset. Every
 * subscription goes into destroyDisposable, which update() clears first.
 */
package com.zendavik.abook.presentation.review

import android.text.SpannableStringBuilder
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.review.ReviewRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.ListView
import javax.inject.Inject

interface ReviewListView : ListView {
    fun showBook(book: Book)
    fun updateReviews(reviews: List<Review>)
    fun insertReviews(reviews: List<Review>)
    fun showPaginationHolder(show: Boolean)
}

/** The reviews of the book ("book_id" extra, or the book of the review "review_id") in pages, and the book with the user's own review. */
class ReviewListPresenter @Inject constructor(
    private val reviewRepository: ReviewRepository,
    private val bookRepository: BookRepository
) : BasePresenter<ReviewListView>() {

    /**
     * Stays -1 until the extra or the fetched review supplies a book id.
     */
    private var bookId = -1

    override fun attachToView(view: ReviewListView) {
        super.attachToView(view)
        val reviewId = view.activityContext.intent.getStringExtra("review_id")
        bookId = view.activityContext.intent.getIntExtra("book_id", -1)
        // Without review_id the book id is already known, so loading starts at once.
        if (reviewId == null) return update()
        reviewRepository.getReview(reviewId)
            .subscribe({
                bookId = it.book_id
                update()
            }, { Error.parseError(it, this.view) })
            .addTo(destroyDisposable)
    }

    fun update() {
        // Disposes pending book, page and review requests, so a page requested before a refresh
        // can't be added to the reloaded list.
        destroyDisposable.clear()
        bookRepository.getBook(bookId)
            .delegateData(view)
            .subscribe({ view?.showBook(it.data) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
        view?.showProgresBar()
        load(0)
    }

    fun load(offset: Int) {
        reviewRepository.getReviews(bookId, offset)
            .subscribe({ reviews ->
                view?.run {
                    // Offset 0 replaces the list; any other offset appends to what is already
                    // shown.
                    if (offset == 0) updateReviews(reviews) else insertReviews(reviews)
                    showPaginationHolder(reviews.isNotEmpty())
                    hideProgresBar()
                    // The empty message appears only when the first page is empty; an empty later
                    // page only removes the pagination holder.
                    if (offset == 0 && reviews.isEmpty()) showEmpty(SpannableStringBuilder(activityContext.getString(R.string.no_reviews)))
                    else hideEmpty()
                }
            }, {
                view?.hideProgresBar()
                Error.parseError(it, view)
            })
            .addTo(destroyDisposable)
    }
}
