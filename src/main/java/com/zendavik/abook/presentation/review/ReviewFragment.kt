/*
 * Lets the user rate a book and write a review, then sends it through ReviewPresenter as a new
 * review or as an update of the one passed in the arguments. The fragment attaches to the
 * presenter once its view exists and detaches when the view is destroyed, so the presenter's
 * onSuccess and onError callbacks arrive while the fields are on screen. On success the host
 * activity finishes with RESULT_OK and the saved review in the "review" extra.
 */
package com.zendavik.abook.presentation.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.presentation.auth.AuthView
import com.zendavik.abook.view.utils.NotStartSpaceInputFilter
import javax.inject.Inject

/** Writes a review of the book ("book_id" argument) or edits the user's one ("review" argument), on phones. */
class ReviewFragment : BaseFragment(), AuthView<Review> {

    @Inject
    lateinit var presenter: ReviewPresenter

    /**
     * Read again from the arguments on every access; null means there is no review to edit, which
     * selects the new-review title and the presenter's review() call.
     */
    private val review get() = arguments?.getParcelable<Review>("review")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.review_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(if (review == null) R.string.review_new else R.string.review_edit)
        view.findViewById<EditText>(R.id.editTextReview).filters = arrayOf(NotStartSpaceInputFilter())
        // Keeps the rating at one star or more: a drag down to 0 is set back to 1.
        view.findViewById<RatingBar>(R.id.rating).setOnRatingBarChangeListener { bar, rating, _ -> if (rating < 1) bar.rating = 1f }
        review?.let {
            view.findViewById<RatingBar>(R.id.rating).rating = it.rating.toFloat()
            view.findViewById<EditText>(R.id.editTextReview).setText(it.text)
        }
        presenter.attachToView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, R.id.okBtn, 0, R.string.send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.okBtn) return super.onOptionsItemSelected(item)
        // Trimmed before the check, so text made only of spaces, such as "   ", becomes empty and
        // gets the incomplete message instead of being sent.
        val text = requireView().findViewById<EditText>(R.id.editTextReview).text.trim().toString()
        val rating = requireView().findViewById<RatingBar>(R.id.rating).rating.toInt()
        when {
            text.isEmpty() || rating < 1 -> showMessage(getString(R.string.review_incomplete))
            // A new review is built from the "book_id" argument, which has to be present whenever
            // no review is passed.
            review == null -> presenter.review(Review(0, requireArguments().getInt("book_id"), text, rating, -1L))
            else -> presenter.updateReview(review!!.apply { this.text = text; this.rating = rating })
        }
        return true
    }

    /**
     * Hands the saved review from the presenter to the host activity as the "review" extra of its
     * result, then finishes that activity.
     */
    override fun onSuccess(resultObj: Review) {
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("review", resultObj))
        requireActivity().finish()
    }

    /**
     * An error without a message shows nothing.
     */
    override fun onError(error: Error) {
        error.message?.let { showMessage(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachFromView()
    }
}
