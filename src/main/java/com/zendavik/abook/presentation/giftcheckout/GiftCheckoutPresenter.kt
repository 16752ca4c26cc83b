/*
 * Loads a book for the gift checkout screen, passes it to the view when attached, fetches a
 * shareable gift link for an order and runs a callback once a devices request succeeds.
 * setDetailBook must be called before attachToView, because attaching reads the lateinit book and
 * Kotlin throws if it was never assigned.
 */
package com.zendavik.abook.presentation.giftcheckout

import android.util.Log
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.mvp.BasePresenter
import javax.inject.Inject

class GiftCheckoutPresenter @Inject constructor(
    private val bookRepository: BookRepository,
    private val devicesRepository: DevicesRepository
) : BasePresenter<GiftCheckoutView>() {
    lateinit var book: Book
    /**
     * set detail book to detail page
     */
    fun setDetailBook(bookId: Int) {
        // Blocks the calling thread until the local lookup finishes, so the book is set when this
        // method returns.
        book = Injector.appComponent.bookRepository().local.getBookById(bookId).blockingGet()
    }

    override fun attachToView(view: GiftCheckoutView) {
        super.attachToView(view)
        view.initView(book)

    }

    fun getGiftBookLink(orderId : String) {
        Log.d("TAG", "getGiftBookLink: $orderId")

        Injector.appComponent.purchaseRepository().getGiftLink(orderId)
            .applySchedulers()
            .subscribe({ response ->
                Log.d("TAG", "getGiftBookLink: $response")
                // A null can_buy counts as false, so no link is shown.
                if (response.can_buy == true) {
                    // A missing short_link shows nothing.
                    response.short_link?.let { view?.showGiftLink(it)}
                }
            },{
                Log.d("TAG", "getGiftBookLink: $it")
            })

    }

    fun checkAuthorization(onSuccess: () -> Unit) {
        val disposable = devicesRepository
            .getDevices()
            .applySchedulers()
            .subscribe({
                // The device list itself is ignored; only the request succeeding matters here.
                onSuccess()
            }, { error ->
                Error.parseError(error, view)
            })
        // Tied to destroyDisposable so the callback cannot run after the presenter is destroyed.
        disposable.addTo(destroyDisposable)
    }
}
