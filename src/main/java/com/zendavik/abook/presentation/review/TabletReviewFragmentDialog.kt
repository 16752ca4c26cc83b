/*
 * Shows a tablet dialog for writing a new book review or editing an existing one, with a star
 * rating and a text field inside a shared frame with cancel and OK buttons. onCreateView injects
 * the presenter and builds the frame. onViewCreated wires the input listeners, fills in any held
 * review and attaches the presenter. OK stays disabled until the text is non-blank and at least
 * one star is set; pressing it sends a new review or an update through the presenter, and
 * onSuccess reports the result to the target fragment and closes the dialog.
 */
package com.zendavik.abook.presentation.review

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar

import androidx.appcompat.widget.AppCompatEditText

import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.toPx
import com.zendavik.abook.mvp.BaseDialogFragment
import com.zendavik.abook.presentation.auth.AuthView
import com.zendavik.abook.view.utils.NotStartSpaceInputFilter

import javax.inject.Inject

class TabletReviewFragmentDialog : BaseDialogFragment(), AuthView<Review> {

    @Inject
    lateinit var presenter: ReviewPresenter

    /**
     * Null means OK creates a new review; otherwise this object is changed in place and passed to
     * updateReview. It is read in onViewCreated, so it must be set before then to fill in the
     * fields.
     */
    var review: Review? = null
    /**
     * Book id used only when a new review is built; it stays -1 if never set.
     */
    var bookId: Int = -1

    override fun onSuccess(resultObj: Review) {
        // Request code is fixed at 1 and the result code is the star count plus 10, so four stars
        // gives 14; the review travels in the "review" extra.
        targetFragment?.onActivityResult(
            1,
            requireView().findViewById<RatingBar>(R.id.rating).rating.toInt() + 10,
            Intent().apply { putExtra("review", resultObj) }
        )
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection must come before onViewCreated, which attaches the presenter.
        Injector.appComponent.inject(this)
        return getDialogDefPane(inflater, container, R.layout.review_fragment)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatEditText>(R.id.editTextReview).maxLines = 3
        view.findViewById<AppCompatEditText>(R.id.editTextReview).filters = arrayOf<InputFilter>(
            NotStartSpaceInputFilter()
        )

        view.findViewById<AppCompatEditText>(R.id.editTextReview).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateBtnState()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        // Setting the rating back to 1 fires this listener again with rating 1, which then only
        // refreshes the button.
        view.findViewById<RatingBar>(R.id.rating).setOnRatingBarChangeListener { _, rating, _ ->
            if (rating < 1) {
                // the rating can't go below one star
                view.findViewById<RatingBar>(R.id.rating).rating = 1f
            }
            updateBtnState()
        }

        // setText fires the watcher, so a filled-in review with non-blank text enables OK right
        // away; the cursor is placed at the end of the text.
        review?.let {
            view.findViewById<RatingBar>(R.id.rating).rating = it.rating.toFloat()
            view.findViewById<AppCompatEditText>(R.id.editTextReview).setText(it.text)
            view.findViewById<AppCompatEditText>(R.id.editTextReview).setSelection(it.text.length)
        }

        presenter.attachToView(this)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(toPx(requireContext(),500), toPx(requireContext(),300))
    }

    /**
     * Does nothing when the view or OK button is absent.
     */
    fun updateBtnState() {
        view?.findViewById<View>(R.id.okBtn)?.let {
            it.isEnabled = !(requireView().findViewById<AppCompatEditText>(R.id.editTextReview).text.isNullOrBlank())
                    && requireView().findViewById<RatingBar>(R.id.rating).rating >= 1f
        }
    }

    private fun getDialogDefPane(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View {
        val view = inflater.inflate(R.layout.fragment_dialog_layout, container, false)
        // The content layout is inflated with no parent and added to the frame's container.
        view.findViewById<FrameLayout>(R.id.dialogContainer)?.addView(inflater.inflate(layoutId, null))

        view.findViewById<View>(R.id.cancelBtn)?.setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.okBtn)?.let {
            // OK starts disabled; updateBtnState enables it later.
            it.isEnabled = false
        }

        view.findViewById<View>(R.id.okBtn)?.setOnClickListener {
            if (review == null) {
                // A new review gets id 0 and -1L in its last field, with the text trimmed.
                presenter.review(
                    Review(
                        0,
                        bookId,
                        requireView().findViewById<AppCompatEditText>(R.id.editTextReview).text?.trim().toString(),
                        requireView().findViewById<RatingBar>(R.id.rating).rating.toInt(),
                        -1L
                    )
                )
            } else {
                // Changes the held review itself, so anyone holding the same object sees the new
                // text and rating.
                review?.text = requireView().findViewById<AppCompatEditText>(R.id.editTextReview).text?.trim().toString()
                review?.rating = requireView().findViewById<RatingBar>(R.id.rating).rating.toInt()
                presenter.updateReview(review!!)

                // Only a ReviewListActivity host is handed the edited review here.
                if (activity is ReviewListActivity)
                    (activity as ReviewListActivity).update(review!!)
            }
        }

        return view
    }

    /**
     * Errors are ignored, so the dialog stays open with the input as entered.
     */
    override fun onError(error: Error) {}

}
