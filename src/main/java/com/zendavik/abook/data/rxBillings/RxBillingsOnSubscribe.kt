/*
 * Wraps Play Billing calls as Observable sources: subscribe makes sure the client is connected,
 * then calls the subclass's onBillingClientReady, which queries product details or owned purchases
 * and emits the result. Failures go to tryOnError, which does nothing once the stream has ended or
 * been disposed, so a late billing callback cannot raise a second error. Each subclass does one
 * job: launching a purchase, converting a new or owned purchase, listing owned purchases,
 * consuming one, or pricing books.
 */
package com.zendavik.abook.data.rxBillings

import android.app.Activity
import com.zendavik.abook.data.model.Book
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** Connects the billing client (if it is not connected yet) before [onBillingClientReady]. */
abstract class RxBillingsOnSubscribe<T> : ObservableOnSubscribe<T> {

    /**
     * Each subclass returns the client it was built with; the helpers below ask for it anew on
     * each use.
     */
    abstract fun getBillingClient(): BillingClient

    /**
     * Called only with a ready client; it must end the stream itself, since subscribe neither
     * emits nor completes.
     */
    abstract fun onBillingClientReady(emitter: ObservableEmitter<T>)

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val client = getBillingClient()
        // A ready client skips the connection step.
        if (client.isReady) return onBillingClientReady(emitter)
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Only OK counts as set up; any other code fails the stream with that result.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onBillingClientReady(emitter)
                else emitter.tryOnError(BillingPurchaseException(billingResult))
            }

            // A disconnect after the stream has ended is ignored by tryOnError; before that it
            // fails the stream with SERVICE_DISCONNECTED.
            override fun onBillingServiceDisconnected() {
                emitter.tryOnError(BillingPurchaseException(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build()))
            }
        })
    }

    protected fun querySkuDetails(skus: List<String>, emitter: ObservableEmitter<T>, onDetails: (List<SkuDetails>) -> Unit) {
        // Only in-app products are queried.
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build()
        // A null details list is passed on as empty, so an unknown SKU shows up only as a missing
        // entry.
        getBillingClient().querySkuDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) onDetails(details.orEmpty())
            else emitter.tryOnError(BillingPurchaseException(result))
        }
    }

    /**
     * Reads the client's owned in-app purchases at once; a null list becomes empty.
     */
    protected fun ownedPurchases(): List<Purchase> =
        getBillingClient().queryPurchases(BillingClient.SkuType.INAPP).purchasesList.orEmpty()

    /** The owned purchase of [sku]; with none, the emitter gets [PurchaseNotFoundException]. */
    protected fun ownedPurchase(sku: String, emitter: ObservableEmitter<T>): Purchase? =
        ownedPurchases().firstOrNull { it.sku == sku }.also { if (it == null) emitter.tryOnError(PurchaseNotFoundException(sku)) }

    /** Emits the purchase as an [AbukPurchase], rewarded when its SKU is a rewarded product. */
    protected fun toAbukPurchase(purchase: Purchase, emitter: ObservableEmitter<T>, onPurchase: (AbukPurchase) -> Unit) =
        querySkuDetails(listOf(purchase.sku), emitter) { details ->
            onPurchase(AbukPurchase(purchase, details.any { it.sku == purchase.sku && it.isRewarded }))
        }
}

/**
 * Launches the purchase screen for one SKU and emits its details once the flow starts; this
 * subscriber does not complete the stream.
 */
class BuyPurchaseOnSubscriber(
    private val activity: Activity,
    private val sku: String,
    private val billingClient: BillingClient,
    private val progress: (String?) -> Unit
) : RxBillingsOnSubscribe<SkuDetails>() {
    override fun getBillingClient() = billingClient

    override fun onBillingClientReady(emitter: ObservableEmitter<SkuDetails>) =
        querySkuDetails(listOf(sku), emitter) { details ->
            val skuDetails = details.firstOrNull { it.sku == sku }
            // An SKU the store does not return fails with PurchaseNotFoundException before
            // anything is launched.
            if (skuDetails == null) {
                emitter.tryOnError(PurchaseNotFoundException(sku))
                return@querySkuDetails
            }
            // progress gets null right before the billing screen opens.
            progress(null)
            val result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
            // OK here only means the flow was launched.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) emitter.onNext(skuDetails)
            else emitter.tryOnError(BillingPurchaseException(result))
        }
}

/**
 * Converts a given purchase into an AbukPurchase and emits it paired with the given bookId, then
 * completes.
 */
class AbukOnPurchaseOnSubscribe(
    private val purchase: Purchase,
    private val bookId: Int,
    private val billingClient: BillingClient
) : RxBillingsOnSubscribe<Pair<AbukPurchase, Int>>() {
    override fun getBillingClient() = billingClient

    override fun onBillingClientReady(emitter: ObservableEmitter<Pair<AbukPurchase, Int>>) =
        toAbukPurchase(purchase, emitter) {
            emitter.onNext(it to bookId)
            emitter.onComplete()
        }
}

/**
 * Looks up an owned purchase by SKU and emits it as an AbukPurchase, then completes.
 */
class AbukPurchaseOnSubscribe(
    private val sku: String,
    private val billingClient: BillingClient
) : RxBillingsOnSubscribe<AbukPurchase>() {
    override fun getBillingClient() = billingClient

    override fun onBillingClientReady(emitter: ObservableEmitter<AbukPurchase>) {
        // With no owned purchase, ownedPurchase has already sent the error, so returning is
        // enough.
        val purchase = ownedPurchase(sku, emitter) ?: return
        toAbukPurchase(purchase, emitter) {
            emitter.onNext(it)
            emitter.onComplete()
        }
    }
}

/**
 * Emits all owned in-app purchases in one list, each marked rewarded when its product details say
 * so.
 */
class PurchasesListOnSubscribe(private val billingClient: BillingClient) : RxBillingsOnSubscribe<List<AbukPurchase>>() {
    override fun getBillingClient() = billingClient

    override fun onBillingClientReady(emitter: ObservableEmitter<List<AbukPurchase>>) {
        val purchases = ownedPurchases()
        // One details query covers every owned SKU.
        querySkuDetails(purchases.map { it.sku }, emitter) { details ->
            val rewarded = details.filter { it.isRewarded }.map { it.sku }
            // E.g. owned a and b with only b rewarded yields [a with reward false, b with reward
            // true].
            emitter.onNext(purchases.map { AbukPurchase(it, it.sku in rewarded) })
            emitter.onComplete()
        }
    }
}

/**
 * Consumes the owned purchase of an SKU and emits the token the billing client reports back, then
 * completes.
 */
class ConsumePurchaseOnSubscribe(
    private val sku: String,
    private val billingClient: BillingClient
) : RxBillingsOnSubscribe<String>() {
    override fun getBillingClient() = billingClient

    override fun onBillingClientReady(emitter: ObservableEmitter<String>) {
        val purchase = ownedPurchase(sku, emitter) ?: return
        // The token sent comes from the owned purchase; a non-OK result fails the stream without
        // emitting.
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result, token ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                emitter.onNext(token)
                emitter.onComplete()
            } else emitter.tryOnError(BillingPurchaseException(result))
        }
    }
}

/**
 * Fills in market prices for books that have a purchase SKU and emits the same list.
 */
class PricePurchaseOnSubscribe(
    private val books: List<Book>,
    private val billingClient: BillingClient
) : RxBillingsOnSubscribe<List<Book>>() {
    override fun getBillingClient() = billingClient

    /**
     * Books without purchase_id are left out of the query; each book whose SKU comes back gets its
     * price written into the Book in place, the others keep their old marketPrice.
     */
    override fun onBillingClientReady(emitter: ObservableEmitter<List<Book>>) =
        querySkuDetails(books.mapNotNull { it.purchase_id }, emitter) { details ->
            books.forEach { book -> details.firstOrNull { it.sku == book.purchase_id }?.let { book.marketPrice = it.price } }
            emitter.onNext(books)
            emitter.onComplete()
        }
}
