/*
 * Drives the book detail. On attach it shows the book it was given at once, logs the view, listens
 * for store purchase updates and calls update. update reloads the book with its store price, and
 * the reviews. buy, open and checkAuthorization act on the current book, and open and
 * checkAuthorization wait for the devices request to succeed. Loads live in loading, which each
 * update clears; other work lives in destroyDisposable.
 */
package com.zendavik.abook.presentation.book.detail

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.FbLogger
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.auth.Review
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.data.repository.genre.GenreRepository
import com.zendavik.abook.data.repository.review.ReviewRepository
import com.zendavik.abook.data.rxBillings.RxBillings
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.extension.getFree
import com.zendavik.abook.extension.getPurchaseObservable
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.BaseView
import com.google.android.play.core.appupdate.AppUpdateManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

interface BookView : BaseView {
    fun showBook(book: Book)
    fun showReviews(reviews: List<Review>)
}

/** The book detail: the book (local, then the server's, with its store price), its first reviews, buying or taking it, playing or reading it. */
class BookPresenter @Inject constructor(
    private val bookRepository: BookRepository,
    genreRepository: GenreRepository,
    private val reviewRepository: ReviewRepository,
    private val devicesRepository: DevicesRepository,
    private val logger: FbLogger,
    private val rxBillings: RxBillings,
    appUpdateManager: AppUpdateManager
) : BasePresenter<BookView>() {

    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    /**
     * Set by the owner before attachToView, and replaced by each reloaded book.
     */
    lateinit var book: Book
    var promoCode: String? = null

    /**
     * Holds only update's requests, so a new update or a detach cancels them without touching
     * purchases.
     */
    private val loading = CompositeDisposable()

    override fun attachToView(view: BookView) {
        super.attachToView(view)
        // Shows the passed book before any request, so the page is filled while update runs.
        view.showBook(book)
        logger.viewedContent(book.id)
        appsFlyerManager.sendContentViewEvent(book.id)
        // Every purchase update from the store reloads the book, so its owned state and buttons
        // change.
        rxBillings.getPurchaseUpdates().subscribe({ update() }, { Error.logException(it) }).addTo(destroyDisposable)
        update()
    }

    fun update() {
        loading.clear()
        // concatMapSingle sets the store price on each emitted book in order and passes the same
        // Data on, so every emission reaches the view priced.
        bookRepository.getBook(book.id)
            .delegateData(view)
            .concatMapSingle { data -> rxBillings.setPurchasePrice(listOf(data.data)).map { data } }
            .subscribe({
                book = it.data
                view?.showBook(it.data)
            }, { Error.parseError(it, view) })
            .addTo(loading)
        // Review errors are only logged, while book errors go to the view.
        reviewRepository.getReviews(book.id, 0)
            .subscribe({ view?.showReviews(it) }, { Error.logException(it) })
            .addTo(loading)
    }

    /** A book with no store product is taken for free; else it is bought (the rewarded product first). */
    fun buy(code: String? = promoCode) {
        val view = view ?: return
        // The free path's completion is turned into one Unit, so both branches are Observables
        // that reload on success.
        val purchase = if (book.purchase_id == null) book.getFree(view).andThen(Observable.just(Unit))
        else book.getPurchaseObservable(view, code)
        // A cancelled purchase, whose message is USER_CANCEL, shows no error.
        purchase.subscribe({ update() }, { if (it.message != USER_CANCEL) Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    /** Plays or reads the book: the whole of it once the session is checked, else its sample. */
    fun open() {
        // Unowned books open their sample without a devices check.
        if (!book.isPurchased()) return start(true)
        devicesRepository.getDevices()
            .applySchedulers()
            .subscribe({ start(false) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    private fun start(sample: Boolean) {
        val navigation = view?.activityContext?.navigation() ?: return
        // Textbooks always open in the reader by id, so the sample flag only reaches the player.
        if (book.bookType == BookType.TEXTBOOK) navigation.openReader(book.id) else navigation.openPlayer(book, sample)
    }

    /** Runs [action] once the session is checked (downloads, gifts). */
    fun checkAuthorization(action: () -> Unit) {
        devicesRepository.getDevices()
            .applySchedulers()
            .subscribe({ action() }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    override fun detachFromView() {
        // Cleared before the base detach, so pending loads end along with the view.
        loading.clear()
        super.detachFromView()
    }

    companion object {
        const val USER_CANCEL = "user cancel"
    }
}
