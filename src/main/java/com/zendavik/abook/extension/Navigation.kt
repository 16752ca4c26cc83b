/*
 * Starts the app's screens from any Context, choosing between phone activities and tablet dialogs.
 * Navigation reads the isTablet resource on each use; on a tablet most entity screens are routed
 * to MainActivityTablet unless it is already the caller, while book details inside it, the player
 * and shelf selection open as dialogs that need a FragmentActivity. Plain starts go through start,
 * which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.zendavik.abook.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Author
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.Genre
import com.zendavik.abook.data.model.Narrators
import com.zendavik.abook.data.model.Publisher
import com.zendavik.abook.data.model.Series
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.presentation.FragmentHostActivity
import com.zendavik.abook.presentation.auth.ChangePasswordFragment
import com.zendavik.abook.presentation.auth.LoginActivity
import com.zendavik.abook.presentation.auth.SignUpActivity
import com.zendavik.abook.presentation.auth.WelcomeActivity
import com.zendavik.abook.presentation.author.AuthorActivity
import com.zendavik.abook.presentation.book.detail.BookActivity
import com.zendavik.abook.presentation.book.detail.tablet.TabletBookFragmentDialog
import com.zendavik.abook.presentation.book.list.BookListActivity
import com.zendavik.abook.presentation.book.list.CompilationBookActivity
import com.zendavik.abook.presentation.main.MainActivity
import com.zendavik.abook.presentation.main.collection.shelf.SelectShelfFragment
import com.zendavik.abook.presentation.main.collection.shelf.TabletSelectShelfDialog
import com.zendavik.abook.presentation.player.PlayerActivity
import com.zendavik.abook.presentation.player.TabletPlayerFragmentDialog
import com.zendavik.abook.presentation.reader.ReaderActivity
import com.zendavik.abook.presentation.review.ReviewListActivity
import com.zendavik.abook.view.activity.MainActivityTablet
import org.greenrobot.eventbus.EventBus

fun Context.navigation() = Navigation(this)

fun Context.startActivityWithFragment(fragmentClass: Class<out Fragment>, args: Bundle? = null) =
    start(FragmentHostActivity.intent(this, fragmentClass, args))

/**
 * Android needs NEW_TASK to start an activity from a non-Activity context such as an application
 * or a service; an Activity caller keeps the intent untouched.
 */
private fun Context.start(intent: Intent) =
    startActivity(if (this is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

class Navigation(private val context: Context) {

    private val isTablet get() = context.resources.getBoolean(R.bool.isTablet)

    // bundleOf accepts null values, so optional extras such as a missing bookType are stored as
    // null; a value of an unsupported type throws.
    private fun intent(cls: Class<*>, vararg extras: Pair<String, Any?>) = Intent(context, cls).putExtras(bundleOf(*extras))

    /** On a tablet the catalogue screens open over the main screen: it gets the entity as an extra. */
    private fun viaTabletMain(key: String, value: Parcelable, vararg extras: Pair<String, Any?>): Boolean {
        // Returns false on a phone or when the caller already is MainActivityTablet, leaving the
        // caller to open its own screen; for example, a tablet call to openAuthor from any other
        // screen starts MainActivityTablet with the author extra.
        if (!isTablet || context is MainActivityTablet) return false
        context.start(intent(MainActivityTablet::class.java, key to value, *extras))
        return true
    }

    fun openMain() {
        val main = if (isTablet) MainActivityTablet::class.java else MainActivity::class.java
        context.start(intent(main))
    }

    fun openWelcome(vararg extras: Pair<String, Any>) = context.start(intent(WelcomeActivity::class.java, *extras))

    fun openWelcome(requestCode: Int, forResult: Boolean, vararg extras: Pair<String, Any>, fragment: Fragment? = null) {
        val intent = intent(WelcomeActivity::class.java, *extras)
        // Three cases: no result wanted starts normally; a given fragment receives the result;
        // otherwise the context must be an Activity or the cast throws.
        when {
            !forResult -> context.start(intent)
            fragment != null -> fragment.startActivityForResult(intent, requestCode)
            else -> (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    fun openLogin() = context.start(intent(LoginActivity::class.java))

    fun openSignUp(connectEmail: Boolean) {
        // From an Activity the result comes back under REQUEST_SIGN_UP; other contexts fall back
        // to a plain start with no result.
        val intent = intent(SignUpActivity::class.java, SignUpActivity.CONNECT_EMAIL_ACTION to connectEmail)
        (context as? Activity)?.startActivityForResult(intent, REQUEST_SIGN_UP) ?: context.start(intent)
    }

    fun openChangePassword(token: String?) =
        context.startActivityWithFragment(ChangePasswordFragment::class.java, bundleOf(ChangePasswordFragment.TOKEN to token))

    fun openPasswordUpdateStack() = openWelcome("start" to true, "login" to true)

    fun openReview(reviewId: String) = context.start(intent(ReviewListActivity::class.java, "review_id" to reviewId))

    fun openDetailBook(bookResponse: Book, purchased: Boolean = false, promoCode: String? = null) {
        val extras = arrayOf("book" to bookResponse, "purchased" to purchased, "referral_code" to promoCode)
        // On a tablet outside the main screen only the book and referral code go to
        // MainActivityTablet; inside it a dialog gets all three extras; phones open BookActivity
        // with all three.
        when {
            viaTabletMain("book", bookResponse, "referral_code" to promoCode) -> Unit
            // Requires a FragmentActivity context; any other context throws ClassCastException.
            isTablet -> TabletBookFragmentDialog().apply { arguments = bundleOf(*extras) }
                .show((context as FragmentActivity).supportFragmentManager, null)
            else -> context.start(intent(BookActivity::class.java, *extras))
        }
    }

    fun openCompilationBook(compilation: Compilation) {
        if (!viaTabletMain("compilation", compilation)) context.start(intent(CompilationBookActivity::class.java, "compilation" to compilation))
    }

    // Series always open CompilationBookActivity, with no tablet rerouting.
    fun openSeriesBook(series: Series) = context.start(intent(CompilationBookActivity::class.java, "series" to series))

    fun openGenre(genre: Genre, bookType: BookType? = null) {
        // bookType goes only to CompilationBookActivity; the tablet route carries the genre alone.
        if (!viaTabletMain("genre", genre)) context.start(intent(CompilationBookActivity::class.java, "genre" to genre, "bookType" to bookType))
    }

    fun openPublisher(publisher: Publisher, bookType: BookType? = null, requestCode: Int? = null) {
        if (viaTabletMain("publisher", publisher)) return
        val intent = intent(BookListActivity::class.java, "publisher" to publisher, "bookType" to bookType)
        // A result is requested only when a requestCode is given and the context is an Activity;
        // otherwise this is a plain start.
        if (requestCode != null && context is Activity) context.startActivityForResult(intent, requestCode) else context.start(intent)
    }

    fun openAuthor(author: Author) {
        if (!viaTabletMain("author", author)) context.start(intent(AuthorActivity::class.java, "author" to author))
    }

    fun openNarrator(narrator: Narrators) {
        // Narrators share AuthorActivity with authors, told apart by the narrator extra key.
        if (!viaTabletMain("narrator", narrator)) context.start(intent(AuthorActivity::class.java, "narrator" to narrator))
    }

    fun openReader(bookId: Int) = context.start(intent(ReaderActivity::class.java, "book_id" to bookId))

    fun openPlayer(book: Book, excerpt: Boolean) {
        // Posted sticky before the screen opens, so a subscriber that registers later still
        // receives this book.
        EventBus.getDefault().postSticky(book)
        // On a tablet the player is a dialog and needs a FragmentActivity; phones get
        // PlayerActivity with the same extras.
        if (isTablet) TabletPlayerFragmentDialog().apply { arguments = bundleOf("book" to book, "excerpt" to excerpt) }
            .show((context as FragmentActivity).supportFragmentManager, null)
        else context.start(intent(PlayerActivity::class.java, "book" to book, "excerpt" to excerpt))
    }

    fun openSelectShelf(book: Book) {
        if (isTablet) TabletSelectShelfDialog().apply { arguments = bundleOf("book" to book) }
            .show((context as FragmentActivity).supportFragmentManager, null)
        else context.startActivityWithFragment(SelectShelfFragment::class.java, bundleOf("book" to book))
    }

    companion object {
        /**
         * Request code that openSignUp passes to startActivityForResult.
         */
        const val REQUEST_SIGN_UP = 2
    }
}
