/*
 * Shows the book detail on tablets as a fixed-width dialog, in the same way BookActivity does on
 * phones. The "book" and "referral_code" arguments go to BookPresenter, BookDetailContent draws
 * content_book, and the presenter's results are forwarded to it. Login and the review dialog both
 * report back to this fragment through onActivityResult.
 */
package com.zendavik.abook.presentation.book.detail.tablet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.mvp.BaseDialogFragment
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.book.detail.BookDetailContent
import com.zendavik.abook.presentation.book.detail.BookPresenter
import com.zendavik.abook.presentation.book.detail.BookView
import com.zendavik.abook.presentation.review.TabletReviewFragmentDialog
import javax.inject.Inject

/** The book detail on tablets, as a dialog: arguments "book" and "referral_code". */
class TabletBookFragmentDialog : BaseDialogFragment(), BookView {

    @Inject
    lateinit var presenter: BookPresenter

    private lateinit var content: BookDetailContent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.content_book, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Injector.appComponent.inject(this)
        // A missing "book" argument throws here.
        presenter.book = requireArguments().getParcelable<Book>("book")!!
        presenter.promoCode = requireArguments().getString("referral_code")
        // Passing this fragment to openWelcome sends the login result to its onActivityResult,
        // which then resumes the purchase.
        content = BookDetailContent(view, presenter,
            login = { requireContext().navigation().openWelcome(BookActivity.REQUEST_LOGIN, true, "return" to true, fragment = this) },
            writeReview = { book ->
                TabletReviewFragmentDialog().also {
                    it.review = book.my_review
                    it.bookId = book.id
                    // Request code 1 makes onActivityResult reload the book once the review dialog
                    // reports back.
                    it.setTargetFragment(this, 1)
                }.show(parentFragmentManager, null)
            })
        presenter.attachToView(this)
    }

    override fun onStart() {
        super.onStart()
        // The width is 600 passed through toPx and the height fills the screen. It is set here
        // because the dialog's window exists by onStart.
        dialog?.window?.setLayout(requireContext().toPx(600), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun showBook(book: Book) = content.showBook(book)

    override fun showReviews(reviews: List<Review>) = content.showReviews(reviews)

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            BookActivity.REQUEST_LOGIN -> if (resultCode == Activity.RESULT_OK) presenter.buy()
            // Any result from the review dialog reloads, whatever its result code.
            1 -> presenter.update()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches along with the view, matching the attach in onViewCreated.
        presenter.detachFromView()
    }
}
