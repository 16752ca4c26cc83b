/*
 * Loads the home screen's main book data from BookRepository and hands it to HomeView, switching
 * the loading indicator around each request. A load starts when the presenter attaches to a view
 * that is already visible, or when isVisibleToUser is set to true. update first disposes
 * everything in destroyDisposable, so a result from an older request cannot reach the view after a
 * newer one. Both load methods time out each attempt and retry twice after a delay before the
 * error is shown. A successful result records its source and clears isFirstLoad.
 */
package com.zendavik.abook.presentation.main.home

import android.util.Log
import com.zendavik.abook.data.Data
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.delegateData
import com.zendavik.abook.mvp.BasePresenter
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class HomePresenter @Inject constructor(private val bookRepository: BookRepository) :
    BasePresenter<HomeView>() {
    private val TAG = HomePresenter::class.simpleName

    // HOLDER
    var lastDataSource: Data.Source? = null
    /**
     * Becomes false after the first successful load from either method, and nothing here sets it
     * back to true.
     */
    var isFirstLoad = true

    // FLAGS
    var isVisibleToUser = false
        set(value) {
            Log.d(TAG, "bookType = $bookType")
            if (value) update(true, view?.booksType)
            field = value
        }
    /**
     * Only assigned on attach and logged in the setter, because both load paths read
     * view?.booksType directly.
     */
    var bookType: BookType? = null

    override fun attachToView(view: HomeView) {
        super.attachToView(view)

        bookType = view.booksType

        // On attach the load passes update = false, the cache option, while becoming visible later
        // forces a server refresh.
        if (isVisibleToUser) {
            update(false, view.booksType)
        }
    }

    /**
     * Always asks for fresh data and uses a shorter timeout and delay than update. It does not
     * clear earlier subscriptions or show the loading indicator, so its result can arrive
     * alongside another load.
     */
    fun updateMain(type: BookType? = null) {
        bookRepository.getMain(true, type)
            .delegateData(view)
            .timeout(30, TimeUnit.SECONDS)
            .retryWhen {
                // With RETRIES = 2 the source is subscribed at most three times, with a 1 s pause
                // before each retry. The third error is rethrown, so it reaches the error handler.
                it.retryUpTo(RETRIES).delay(1, TimeUnit.SECONDS)
            }
            .subscribe({
                Log.d(TAG, "done")
                lastDataSource = it.source
                view?.updateMain(it.data)
                view?.setLoading(false)
                isFirstLoad = false
            },
                {
                    Log.e(TAG, "error: " + it.message, it)
                    view?.setLoading(false)
                    Error().renderError(it, view)
                    Error.logException(it)
                }).addTo(destroyDisposable)
    }

    /**
     * [update] method is used to update book data in HomeFragment.
     * @param update Makes you refresh from server, or take from a local cache
     * @param type - the type of book that you want to update.
     */
    fun update(update: Boolean = true, type: BookType? = null) {
        Log.d(TAG, "update(): update = $update, type = $type")
        view?.setLoading()
        // Disposes every pending subscription in this presenter, including an updateMain still in
        // flight.
        destroyDisposable.clear()
        Log.d(TAG, "update(): start delegateData")
        bookRepository.getMain(update, type)
            .delegateData(view)
            .timeout(120, TimeUnit.SECONDS)
            .retryWhen {
                // The timeout sits before retryWhen, so each attempt gets its own 120 s, and a
                // timeout also counts as a failure to retry.
                it.retryUpTo(RETRIES).delay(3, TimeUnit.SECONDS)

            }
            .subscribe({
                Log.d(TAG, "done")
                lastDataSource = it.source
                view?.updateMain(it.data)
                view?.setLoading(false)
                isFirstLoad = false
            },
                {
                    Log.e(TAG, "error: " + it.message, it)
                    view?.setLoading(false)
                    Error().renderError(it, view)
                    Error.logException(it)
                }).addTo(destroyDisposable)
    }

    // Each failure is retried until the last one, which goes to the error handler
    private fun Flowable<Throwable>.retryUpTo(retries: Int): Flowable<Throwable> =
        zipWith(Flowable.range(1, retries + 1)) { e, attempt -> if (attempt > retries) throw e else e }

    companion object {
        /**
         * Shared by both load paths: two retries, three attempts in total.
         */
        private const val RETRIES = 2
    }
}
