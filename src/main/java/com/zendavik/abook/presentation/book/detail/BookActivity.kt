/*
 * Shows a book's detail page on phones. The "book" and "referral_code" extras go to BookPresenter,
 * BookDetailContent draws the layout and routes its buttons, and the presenter's results are
 * forwarded to it. A login screen opened before a purchase reports back through onActivityResult,
 * which resumes the purchase.
 */
package com.zendavik.abook.presentation.book.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.os.bundleOf
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.startActivityWithFragment
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.presentation.review.ReviewFragment
import javax.inject.Inject

/** The book detail on phones: extras "book" and "referral_code" (a code applied to its purchase). */
class BookActivity : BaseActivity(), BookView {

    @Inject
    lateinit var presenter: BookPresenter

    private lateinit var content: BookDetailContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        Injector.appComponent.inject(this)
        // The book must be set before attachToView, which shows it at once. Without a "book" extra
        // the activity finishes here and content is never created.
        presenter.book = intent.getParcelableExtra<Book>("book") ?: return finish()
        presenter.promoCode = intent.getStringExtra("referral_code")
        // Built before attachToView, because the presenter calls showBook right away and showBook
        // uses content.
        content = BookDetailContent(window.decorView, presenter,
            login = { navigation().openWelcome(REQUEST_LOGIN, true, "return" to true) },
            writeReview = { startActivityWithFragment(ReviewFragment::class.java, bundleOf("book_id" to it.id, "review" to it.my_review)) })
        presenter.attachToView(this)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the book and reviews on each return to this screen, so changes made on screens
        // opened from here show up.
        presenter.update()
    }

    override fun showBook(book: Book) {
        supportActionBar?.title = book.title
        content.showBook(book)
    }

    override fun showReviews(reviews: List<Review>) = content.showReviews(reviews)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful login resumes the purchase with the promo code from the extras.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) presenter.buy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when onCreate finished early, since the presenter was never attached then.
        if (::content.isInitialized) presenter.detachFromView()
    }

    companion object {
        /**
         * The tablet dialog also uses this code and keeps request code 1 for the review editor, so
         * the two must differ.
         */
        const val REQUEST_LOGIN = 3
    }
}
