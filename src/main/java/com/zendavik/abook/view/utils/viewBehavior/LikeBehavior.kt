/*
 * Turns an ImageView into a like toggle for one book. initialize reads the starting state from the
 * book's hold flag or from stored prefs, picks a drawable pair and attaches a click handler. Each
 * click flips the state, redraws the icon, pushes the repository's Completable into holdSubject
 * and posts UpdateCollectionEvent. A switchMap subscription runs only the latest pushed
 * Completable, and destroy disposes it.
 */
package com.zendavik.abook.view.utils.viewBehavior

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.UpdateCollectionEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus

class LikeBehavior(
    val grayUnlike: Boolean = false,
    val book: Book,
    private val likeId: Int? = null,
    private val unlikeId: Int? = null
) : ViewBehavior<ImageView> {

    private val holdSubject: PublishSubject<Completable> = PublishSubject.create()

    lateinit var imageView: ImageView
    lateinit var bookRepository: BookRepository
    var like = false

    private var holdDisposable: Disposable? = null

    lateinit var likeImg: Drawable
    lateinit var unlikeImg :Drawable


    override fun initialize(view: ImageView) {
        bookRepository = Injector.appComponent.bookRepository()

        // Elvis binds tighter than ||, so this reads as (book.hold ?: false) || ifLike(book.id). A
        // null hold therefore falls back to the prefs alone.
        like = book.hold ?: false || Injector.appComponent.bookPrefs()
            .ifLike(book.id)

        // Custom drawables apply only when both ids are given. If only one is given, the code
        // falls through to the grayUnlike pair or the default pair.
        if (likeId != null && unlikeId != null) {
            likeImg = view.context.resources.getDrawable(likeId)
            unlikeImg = view.context.resources.getDrawable(unlikeId)
        } else if (grayUnlike) {
            likeImg = view.context.resources.getDrawable(R.drawable.ic_favorite)
            unlikeImg = view.context.resources.getDrawable(R.drawable.ic_unfavorite_gr)
        } else {
            likeImg = view.context.resources.getDrawable(R.drawable.ic_like_pushed)
            unlikeImg = view.context.resources.getDrawable(R.drawable.ic_like_notpushed)
        }

        imageView = view
        updateImage()

        view.setOnClickListener {
            like = !like
            updateImage()
            // The icon changes before the request runs, so the UI reflects the click at once.
            holdSubject.onNext(bookRepository.setHoldBook(book.id, like))
            EventBus.getDefault().post(UpdateCollectionEvent)
        }


        // Disposing first keeps a repeated initialize from leaving an older subscription attached
        // to holdSubject.
        holdDisposable?.dispose()
        // When a new click arrives, switchMap disposes the previous Completable's subscription, so
        // rapid taps leave only the last request running. onErrorResumeNext turns a failure into
        // an empty stream, so an error never ends the outer subscription.
        holdDisposable = holdSubject.switchMap {
            it.toObservable<Any>()
                .onErrorResumeNext(Function<Throwable, ObservableSource<Any>> { Observable.empty() })
        }.subscribe()


    }

    private fun updateImage() {
        if (like) {
            imageView.setImageDrawable(likeImg)
        } else {
            imageView.setImageDrawable(unlikeImg)
        }
    }


    override fun destroy() {
        holdDisposable?.dispose()
    }

}
