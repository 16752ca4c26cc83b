/*
 * Binds a book to the checkout layout and, after presenter.checkAuthorization, runs a Cloudipsp
 * Google Pay payment from the pay button. pay builds the Order and hands it to startPay. Cloudipsp
 * reports the prepared call to onGooglePayInitialized, the host routes the activity result to
 * onActivityResult, and a processed payment sends the receipt's order id to
 * presenter.getGiftBookLink.
 */
package com.zendavik.abook.presentation.giftcheckout

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseView
import com.cloudipsp.android.Cloudipsp
import com.cloudipsp.android.CloudipspWebView
import com.cloudipsp.android.GooglePayCall
import com.cloudipsp.android.Order
import com.cloudipsp.android.Receipt
import kotlin.math.roundToInt

/**
 * The gift checkout's content (layout content_gift_checkout) for [presenter], in [GiftCheckoutActivity] and the tablet
 * dialog: once the session is checked the book is paid with Google Pay ([startPay] starts it for the host), then the
 * server gives the gift link to share.
 */
class GiftCheckoutContent(
    private val root: View,
    private val presenter: GiftCheckoutPresenter,
    private val view: BaseView,
    private val startPay: (Cloudipsp, Order, Cloudipsp.GooglePayCallback) -> Unit
) : Cloudipsp.GooglePayCallback, Cloudipsp.PayCallback {

    private val context = root.context
    private val cloudipsp = Cloudipsp(context.resources.getInteger(R.integer.cloudipsp_merchant_id), root.findViewById<CloudipspWebView>(R.id.webView))
    /**
     * Set by onGooglePayInitialized and passed to googlePayComplete; it stays null until
     * initialization reports back.
     */
    private var call: GooglePayCall? = null

    init {
        root.findViewById<View>(R.id.payButton).setOnClickListener { presenter.checkAuthorization { pay(presenter.book) } }
    }

    fun initView(book: Book) {
        root.findViewById<ImageView>(R.id.cover).loadTub(book.picture_urls?.main ?: book.picture_urls?.small, R.drawable.place_holder)
        root.findViewById<TextView>(R.id.title).text = book.title
        // A missing price shows as 0.
        root.findViewById<TextView>(R.id.price).text = context.getString(R.string.gift_price, book.price_uah ?: 0f)
    }

    fun showGiftLink(link: String) {
        // Once the link is shown the pay button is hidden, so this screen offers no second
        // payment, and the link and share button appear.
        root.findViewById<View>(R.id.payButton).show(false)
        root.findViewById<TextView>(R.id.giftLink).apply { text = link }.show()
        root.findViewById<View>(R.id.shareButton).apply {
            setOnClickListener {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                context.startActivity(Intent.createChooser(send, context.getString(R.string.gift_share)))
            }
        }.show()
    }

    private fun pay(book: Book) {
        if (!Cloudipsp.supportsGooglePay(context)) return view.showMessage(context.getString(R.string.google_pay_not_supported))
        // Converts hryvnias to whole kopecks, rounded: 149.99 becomes 14999, and a null price
        // gives 0.
        val amount = ((book.price_uah ?: 0f) * 100).roundToInt()
        // The order id joins the book id with the current milliseconds, as in gift_42_<millis>, so
        // each attempt for the same book gets a new id.
        startPay(cloudipsp, Order(amount, "UAH", "gift_${book.id}_${System.currentTimeMillis()}", book.title.orEmpty()), this)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored; when googlePayComplete returns false the payment is
        // reported as canceled.
        if (requestCode == REQUEST_GOOGLE_PAY && !cloudipsp.googlePayComplete(resultCode, data, call, this))
            view.showMessage(context.getString(R.string.gift_payment_canceled))
    }

    override fun onGooglePayInitialized(result: GooglePayCall) {
        call = result
    }

    override fun onPaidProcessed(receipt: Receipt) = presenter.getGiftBookLink(receipt.orderId)

    override fun onPaidFailure(e: Cloudipsp.Exception) = view.showMessage(e.message.orEmpty())

    companion object {
        const val REQUEST_GOOGLE_PAY = 4
    }
}
