/*
 * Phone screen that hosts GiftCheckoutContent over the whole window and forwards view calls and
 * activity results to it. onCreate sets the layout and toolbar, injects, and builds the content
 * with a starter that runs Google Pay from this activity; then it gives the presenter the book id
 * and attaches.
 */
package com.zendavik.abook.presentation.giftcheckout

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseActivity
import javax.inject.Inject

/** Gives a book ("book_id" extra) as a gift, on phones. */
class GiftCheckoutActivity : BaseActivity(), GiftCheckoutView {

    @Inject
    lateinit var presenter: GiftCheckoutPresenter

    private lateinit var content: GiftCheckoutContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_checkout)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.gift_title)
        // Injection must come before the content is built, because the content takes the lateinit
        // presenter.
        Injector.appComponent.inject(this)
        content = GiftCheckoutContent(window.decorView, presenter, this) { cloudipsp, order, callback ->
            cloudipsp.googlePayInitialize(order, this, GiftCheckoutContent.REQUEST_GOOGLE_PAY, callback)
        }
        // A missing "book_id" extra becomes -1; the id is handed over before attachToView.
        presenter.setDetailBook(intent.getIntExtra("book_id", -1))
        presenter.attachToView(this)
    }

    override fun initView(book: Book) = content.initView(book)

    override fun showGiftLink(link: String) = content.showGiftLink(link)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so that the Google Pay result started under REQUEST_GOOGLE_PAY reaches the
        // content.
        content.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}
