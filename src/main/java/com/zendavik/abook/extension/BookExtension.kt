/*
 * Extension functions on Book that build price labels and Rx streams for getting a book. isFree
 * decides between the reward label and the market price, and it also decides whether a purchase
 * tries the rewarded product first. getFree calls the book API with progress shown around the
 * request. getPurchaseObservable checks connectivity first and then runs a billing purchase. When
 * a reward product exists, that purchase can fall back to the paid product after the user confirms
 * in a dialog. Billing progress is forwarded to the view on the UI thread.
 */
package com.zendavik.abook.extension

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.rxBillings.BillingPurchaseException
import com.zendavik.abook.data.rxBillings.PurchaseNoSkuForBookFound
import com.zendavik.abook.data.rxBillings.PurchaseNotFoundException
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseView
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Gives the reward label when the book has a rewarded product, otherwise the market price text,
 * with "0" when marketPrice is null.
 */
fun Book.getPurchasePrice(context: Context): String{
    return if (this.isFree()) context.getString(R.string.reward_purchase)  else
        "${
            this.marketPrice ?: "0"
        }"
}

/**
 * Makes the same choice as getPurchasePrice, but puts a fixed purchase phrase in front of the paid
 * price.
 */
fun Book.getPurchasePriceStories(context: Context): String{
    return if (this.isFree()) context.getString(R.string.reward_purchase)  else
        "Купити за ${
            this.marketPrice ?: "0"
        }"
}
/**
 * Nothing is requested until subscription, and progress appears then; doFinally hides it on
 * completion, error or disposal alike.
 */
fun Book.getFree(baseView: BaseView): Completable =
        Injector.appComponent.bookApi().getFree(this.id)
                .applySchedulers()
                .doOnSubscribe { baseView.showProgress() }
                .doFinally { baseView.hideProgress() }


/**
 * Without purchase_id the stream fails with PurchaseNoSkuForBookFound, even when
 * reward_purchase_id is set, so the reward path needs both ids.
 */
fun Book.getPurchaseObservable(baseView: BaseView, referralCode: String? = null): Observable<Unit>{
    val obs =  if(this.purchase_id != null)  {

        val billings = Injector.appComponent.rxBillings()
        // The billing flow passes a message to show progress, or null to hide it; runOnUiThread
        // keeps the view calls on the main thread whichever thread calls back.
        val progress: (String?) -> Unit = {
            baseView.activityContext.runOnUiThread {
                if (it == null) baseView.hideProgress()
                else baseView.showProgress(progressMessage = it)
            }
        }
        val finalObs = billings
                .buyBook(baseView.activityContext, this.purchase_id!!, this.id, progress, referralCode)
        // With no reward product, the paid purchase is the whole stream.
        if (this.reward_purchase_id.isNullOrEmpty()) finalObs
        // Reward purchase first; if it is unavailable, offer the paid purchase instead
        else  billings
                .buyBook(baseView.activityContext, this.reward_purchase_id ?: "", this.id, progress, referralCode)
                .onErrorResumeNext { it: Throwable ->
            if(it is  PurchaseNotFoundException || it is BillingPurchaseException && it.result.responseCode == 4)
                // This dialog is reached only for PurchaseNotFoundException or a
                // BillingPurchaseException with response code 4; other errors are re-emitted
                // unchanged. Buy emits once so flatMap then subscribes the paid purchase, Cancel
                // fails the stream, and disposing the stream dismisses the dialog.
                Observable.create<Unit> { emitter ->
                    AlertDialog.Builder(ContextThemeWrapper(baseView.activityContext, R.style.AlertDialogStyle))
                            .setTitle("")
                            .setMessage("На даний момент перегляд реклами недоступний, спробуйте пізніше, або ви можете купити книгу за ${this.marketPrice ?: "0"} грн")
                            .setCancelable(false)
                            .setPositiveButton("Купити") { _, _ ->
                                emitter.onNext(Unit)
                                // Completing right after the single item lets flatMap finish as
                                // soon as finalObs finishes.
                                emitter.onComplete()
                            }
                            .setNegativeButton(R.string.cancel) { _, _ ->
                                emitter.onError(Exception("user cancel"))
                            }
                            .show()
                            .let { alert -> emitter.setCancellable { alert.dismiss() } }
                }
                        .flatMap { finalObs }
            else Observable.error(it)
        }
    } else Observable.error(PurchaseNoSkuForBookFound(this))
    // obs is subscribed only after checkInternet completes; if that check fails, no billing flow
    // starts.
    return checkInternet(Injector.appComponent.context()).andThen(obs)
}

/** The book can be had for watching an ad (it has a rewarded store product). */
fun Book.isFree(): Boolean = !reward_purchase_id.isNullOrEmpty()
