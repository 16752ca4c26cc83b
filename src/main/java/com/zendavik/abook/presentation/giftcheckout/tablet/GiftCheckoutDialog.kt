/*
 * Tablet dialog with the same gift checkout as the phone activity. It inflates
 * content_gift_checkout, and onViewCreated injects, builds GiftCheckoutContent with a starter that
 * launches Google Pay from this fragment, gives the presenter the book id and attaches. View calls
 * and activity results are passed to the content, and the presenter is detached along with the
 * view.
 */
package com.zendavik.abook.presentation.giftcheckout.tablet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseDialogFragment
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutContent
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutPresenter
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutView
import javax.inject.Inject

/** Gives a book ("book_id" argument) as a gift, on tablets. */
class GiftCheckoutDialog : BaseDialogFragment(), GiftCheckoutView {

    @Inject
    lateinit var presenter: GiftCheckoutPresenter

    private lateinit var content: GiftCheckoutContent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.content_gift_checkout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection happens here rather than in onCreate, and it must run before the content takes
        // the presenter.
        Injector.appComponent.inject(this)
        content = GiftCheckoutContent(view, presenter, this) { cloudipsp, order, callback ->
            cloudipsp.googlePayInitialize(order, this, GiftCheckoutContent.REQUEST_GOOGLE_PAY, callback)
        }
        // requireArguments throws when the dialog has no arguments, as when it is built without
        // newInstance; a missing key reads as 0.
        presenter.setDetailBook(requireArguments().getInt("book_id"))
        presenter.attachToView(this)
    }

    override fun initView(book: Book) = content.initView(book)

    override fun showGiftLink(link: String) = content.showGiftLink(link)

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        content.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachFromView()
    }

    companion object {
        fun newInstance(bookId: Int) = GiftCheckoutDialog().apply { arguments = bundleOf("book_id" to bookId) }
    }
}
