/*
 * Draws the book detail layout inside a given root and wires its buttons to BookPresenter, so the
 * phone activity and the tablet dialog share one implementation. The owner calls showBook and
 * showReviews with the presenter's results. The buttons call the presenter, or the login and
 * writeReview lambdas the owner supplies. showBook can run many times on the same root, so it
 * rebuilds its lists and replaces the like behavior on each call.
 */
package com.zendavik.abook.presentation.book.detail

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.DownloadRxService
import com.zendavik.abook.extension.getPurchasePriceStories
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.openBookOptions
import com.zendavik.abook.extension.show
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutActivity
import com.zendavik.abook.presentation.giftcheckout.tablet.GiftCheckoutDialog
import com.zendavik.abook.presentation.review.ReviewListActivity
import com.zendavik.abook.view.utils.viewBehavior.LikeBehavior
import org.jetbrains.anko.startService

/**
 * The book detail's content (layout content_book) for [presenter], in [BookActivity] and the tablet dialog:
 * [login] asks for a log-in before a purchase when no user is saved, [writeReview] opens the review editor.
 */
class BookDetailContent(
    private val root: View,
    private val presenter: BookPresenter,
    private val login: () -> Unit,
    private val writeReview: (Book) -> Unit
) {
    private val context = root.context
    /**
     * Kept so the previous behavior can be destroyed before a new one is bound to the same button.
     */
    private var likeBehavior: LikeBehavior? = null

    /**
     * Looks ids up under root only, so the same code works in the activity's window and in the
     * dialog's view.
     */
    private fun <T : View> find(id: Int): T = root.findViewById(id)

    init {
        find<View>(R.id.playButton).setOnClickListener { presenter.open() }
        find<View>(R.id.buyButton).setOnClickListener {
            // With no saved user, the owner's login flow runs first, and the owner calls buy
            // itself once login succeeds.
            if (Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser == null) login() else presenter.buy()
        }
        find<View>(R.id.moreButton).setOnClickListener { showOptions() }
        find<View>(R.id.allReviewsButton).setOnClickListener {
            context.startActivity(Intent(context, ReviewListActivity::class.java).putExtra("book_id", presenter.book.id))
        }
        find<View>(R.id.writeReviewButton).setOnClickListener { writeReview(presenter.book) }
    }

    fun showBook(book: Book) {
        val purchased = book.isPurchased()
        val isText = book.bookType == BookType.TEXTBOOK
        find<ImageView>(R.id.cover).loadTub(book.picture_urls?.main ?: book.picture_urls?.small, R.drawable.place_holder)
        find<TextView>(R.id.title).text = book.title
        links(R.id.authors, R.string.book_authors, book.authors.orEmpty().filterNotNull().map { it.name to { context.navigation().openAuthor(it) } })
        links(R.id.narrators, R.string.book_narrators, book.narrators.orEmpty().filterNotNull().map { it.name to { context.navigation().openNarrator(it) } })
        links(R.id.publisher, R.string.book_publisher, listOfNotNull(book.publisher).map { it.name to { context.navigation().openPublisher(it) } })
        find<TextView>(R.id.playButton).apply {
            // An owned textbook gets read_book and an owned audiobook gets play_book; unowned
            // books get the sample strings. The button is visible when the book is owned, or when
            // a sample exists: a non-empty text_sample for textbooks, a non-null sample for audio.
            setText(if (purchased) if (isText) R.string.read_book else R.string.play_book else if (isText) R.string.read_sample else R.string.listen_sample)
        }.show(purchased || (if (isText) !book.text_sample.isNullOrEmpty() else book.sample != null))
        find<TextView>(R.id.buyButton).apply {
            // A book with no purchase_id is free, so the button offers to take it; otherwise it
            // shows the price. It is hidden once the book is owned.
            text = if (book.purchase_id == null) context.getString(R.string.take_free) else book.getPurchasePriceStories(context)
        }.show(!purchased)
        // Destroying the old behavior first keeps a single behavior on the like button. Owned
        // books get none, and their button is hidden.
        likeBehavior?.destroy()
        likeBehavior = if (purchased) null else LikeBehavior(book = book)
        likeBehavior?.initialize(find(R.id.likeButton))
        find<View>(R.id.likeButton).show(!purchased)
        find<TextView>(R.id.description).text = book.description
        find<LinearLayout>(R.id.chapters).apply {
            // Cleared on each call, so repeated showBook calls do not stack chapters.
            removeAllViews()
            // Audio durations are divided by 1000 before formatting, so a duration of 125000
            // becomes 125 seconds, shown as two minutes five. Text chapters with no title are
            // skipped, while audio chapters with no title get an empty one.
            val chapters = if (isText) book.chaptersText.orEmpty().mapNotNull { it?.title }
            else book.chapters.orEmpty().filterNotNull().map { "${it.title.orEmpty()}   ${DateUtils.formatElapsedTime(it.duration / 1000)}" }
            chapters.forEach { addView(TextView(context).apply { this.text = it; setPadding(0, 8, 0, 8) }) }
        }
        // A missing rating or review count shows as zero.
        find<RatingBar>(R.id.bookRating).rating = book.rating?.toFloat() ?: 0f
        find<TextView>(R.id.reviewsCount).text = (book.reviews_count ?: 0).toString()
        find<TextView>(R.id.writeReviewButton).setText(if (book.my_review == null) R.string.review_new else R.string.review_edit)
    }

    fun showReviews(reviews: List<Review>) {
        find<LinearLayout>(R.id.reviewsList).apply {
            removeAllViews()
            // Only the first three reviews are shown here.
            reviews.take(3).forEach { review ->
                addView(LayoutInflater.from(context).inflate(R.layout.review_item_view, this, false).apply {
                    findViewById<RatingBar>(R.id.rating).rating = review.rating.toFloat()
                    findViewById<TextView>(R.id.text).text = review.text
                })
            }
        }
    }

    /**
     * Builds the label, a space, then the names joined by ", ", with a clickable span over each
     * name. For the label "By" and the names X and Y, X spans 3 to 4 and Y spans 6 to 7. A null
     * name adds an empty span, and the view is hidden when there are no items.
     */
    private fun links(id: Int, label: Int, items: List<Pair<String?, () -> Unit>>) {
        val text = SpannableStringBuilder(context.getString(label)).append(' ')
        items.forEachIndexed { i, (name, open) ->
            if (i > 0) text.append(", ")
            val start = text.length
            text.append(name.orEmpty())
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = open()
            }, start, text.length, 0)
        }
        find<TextView>(id).apply {
            this.text = text
            // Without this movement method, taps are not delivered to the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
        }.show(items.isNotEmpty())
    }

    private fun showOptions() {
        val book = presenter.book
        // A download starts only after checkAuthorization succeeds. A promo code entered here
        // replaces the one from the extras for this purchase. The gift dialog on tablets needs the
        // context to be a FragmentActivity.
        context.openBookOptions(book,
            onDownload = { presenter.checkAuthorization { context.startService<DownloadRxService>("book_id" to book.id) } },
            onEnterPromo = { presenter.buy(it) },
            onGiftBook = {
                if (context.resources.getBoolean(R.bool.isTablet)) GiftCheckoutDialog.newInstance(book.id)
                    .show((context as FragmentActivity).supportFragmentManager, null)
                else context.startActivity(Intent(context, GiftCheckoutActivity::class.java).putExtra("book_id", book.id))
            })
    }
}
