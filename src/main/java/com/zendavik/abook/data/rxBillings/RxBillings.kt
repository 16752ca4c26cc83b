/*
 * Wraps the billing client in RxJava streams to buy books, fill in their prices and report
 * purchases the server has verified. The billing client's listener pushes each purchase, paired
 * with a book id, into purchaseSubject. That pipeline wraps it with AbukOnPurchaseOnSubscribe and
 * feeds abukPurchaseSubject, whose pipeline verifies it with PurchaseRepository, marks the book
 * purchased, emits it on acknowledgedPurchaseSubject and then runs ConsumePurchaseOnSubscribe for
 * its sku. buyBook sets the shared bookId, referralCode and progressFunction fields read by that
 * pipeline, so each call overrides the previous call's values. Errors from every stage go to
 * errorSubject, which buyBook and acknowledgeBooks turn into stream errors.
 */
package com.zendavik.abook.data.rxBillings

import android.app.Activity
import android.content.Context
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.VerifyPurchase
import com.zendavik.abook.data.repository.purchase.PurchaseRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.view.utils.toJson
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RxBillings @Inject constructor(
    val context: Context,
    purchaseRepository: PurchaseRepository
) {

    private val purchaseSubject: PublishSubject<Pair<Purchase, Int>> = PublishSubject.create()
    private val abukPurchaseSubject: PublishSubject<Pair<AbukPurchase, Int>> =
        PublishSubject.create()
    private val acknowledgedPurchaseSubject: PublishSubject<AbukPurchase> = PublishSubject.create()
    /**
     * A PublishSubject keeps no history, so an error is seen only by streams subscribed when it is
     * emitted.
     */
    private val errorSubject: PublishSubject<Throwable> = PublishSubject.create()

    private val abukPurchaseProcessingDisposable: Disposable
    private val purchaseProcessingDisposable: Disposable

    private val purchaseListener = PurchasesListener()

    private inner class PurchasesListener : PurchasesUpdatedListener {

        var bookId: Int? = null

        // With a response code of OK, each non-null purchase is forwarded with the book id from
        // the last buyBook call. Any other code goes to errorSubject. If bookId was never set, the
        // !! throws, and the catch below only logs it, so those purchases are dropped.
        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: MutableList<Purchase>?
        ) {
            Timber.d("onPurchaseUpdated")

            try {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        purchases?.filterNotNull()?.forEach { purchase ->
                            purchaseSubject.onNext(purchase to bookId!!)
                        }
                    }
                    else -> {
                        errorSubject.onNext(BillingPurchaseException(billingResult))
                    }
                }
            } catch (e: Exception) {
                Timber.e("onPurchaseUpdated", e.message, e)
            }
        }
    }

    /**
     * Both pipelines are subscribed once, for the life of this singleton, and concatMap handles
     * one purchase at a time in arrival order.
     */
    init {
        abukPurchaseProcessingDisposable = abukPurchaseSubject
            .concatMap { pair ->
                val purchase = pair.first
                // The field set by buyBook takes priority over the paired id. For example, after
                // buyBook with id 12, a purchase replayed by acknowledgeBooks with -1 is verified
                // as book 12.
                val bookId = bookId ?: pair.second

                // Purchases in any other state produce no output here, so they are neither
                // verified nor consumed.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    progressFunction?.invoke("")

                    val verifyPurchase = VerifyPurchase(
                        bookId,
                        purchase.sku,
                        purchase.purchaseToken,
                        purchase.reward,
                    )

                    // The referral code is sent only when it is neither null nor empty.
                    if (referralCode.isNullOrEmpty().not()) {
                        verifyPurchase.code = referralCode
                    }

                    purchaseRepository
                        .verifyPurchase(verifyPurchase)
                        .applySchedulers()
                        .onErrorResumeNext { error: Throwable ->
                            errorSubject.onNext(error)
                            Observable.empty()
                        }
                        .doOnNext {
                            val verifiedBookId = it.book_id

                            // The local purchased flag is set only when the server response
                            // carries a book id.
                            if (verifiedBookId != null) {
                                Injector.appComponent
                                    .bookPrefs()
                                    .setPurchased(verifiedBookId, true)
                            }

                            // This is emitted before the consume step, so a buyBook stream waiting
                            // on this sku completes even if consuming fails.
                            acknowledgedPurchaseSubject.onNext(purchase)
                        }
                        .flatMap {
                            Observable.create(
                                ConsumePurchaseOnSubscribe(
                                    purchase.sku,
                                    billingClient
                                )
                            )
                                .onErrorResumeNext { t: Throwable ->
                                    Timber.e(t)
                                    Observable.empty()
                                }
                        }
                } else {
                    Observable.empty()
                }
            }
            .subscribe(
                {

                },
                { t ->
                    t.printStackTrace()
                }
            )

        purchaseProcessingDisposable = purchaseSubject
            .concatMap { pair ->
                Observable.create(
                    AbukOnPurchaseOnSubscribe(
                        pair.first,
                        pair.second,
                        billingClient
                    )
                )
                    .onErrorResumeNext { error: Throwable ->
                        errorSubject.onNext(error)
                        Observable.empty()
                    }
            }
            .subscribe { purchase ->
                abukPurchaseSubject.onNext(purchase)
            }
    }

    /**
     * These fields stay set after a purchase finishes and are read by later purchases that arrive
     * through the listener or acknowledgeBooks.
     */
    private var bookId: Int? = null
    private var referralCode: String? = null
    private var progressFunction: ((String?) -> Unit)? = null

    private val billingClient: BillingClient =
        BillingClient
            .newBuilder(this.context)
            .setListener(purchaseListener)
            .enablePendingPurchases()
            .build()

    @Deprecated(message = "Deprecated since change purchases from unique to group")
    @Suppress("deprecation")
    fun acknowledgeBooks() {
        // Replays every purchase from PurchasesListOnSubscribe into verification with -1 as the
        // book id. It then follows errorSubject, so the subscription ends at the first billing or
        // verification error, and both of its handlers ignore results.
        Observable.create(PurchasesListOnSubscribe(billingClient))
            .flatMap { purchases ->
                purchases.forEach { purchase ->
                    abukPurchaseSubject.onNext(purchase to -1)
                }

                errorSubject
                    .flatMap { error ->
                        Observable.error<Unit>(error)
                    }
            }
            .subscribe({

            }, {

            })
    }

    fun buyBook(
        activity: Activity,
        bookSku: String,
        bookId: Int,
        progressFunction: (String?) -> Unit,
        code: String? = null,
    ): Observable<Unit> {
        // A negative id fails at once. The crash report includes the saved user as JSON, while the
        // returned error leaves it out.
        if (bookId < 0) {
            val user = Injector
                .appComponent.savedSettingsRepository()
                .savedSettings?.decryptedUser?.toJson()

            FirebaseCrashlytics.getInstance().recordException(
                UndefinedBookIdException(bookId, user)
            )

            return Observable.error(UndefinedBookIdException(bookId))
        }

        Timber.d(
            "buyBook() -> bookSku=$bookSku, bookId=$bookId, code=$code "
        )

        // The listener needs this id for its !!, and the verification pipeline reads this.bookId.
        purchaseListener.bookId = bookId
        referralCode = code

        this.bookId = bookId

        this.progressFunction = progressFunction

        // Once the purchase flow emits, the result waits for an acknowledgment with a matching
        // sku. It fails on any error reported on errorSubject in the meantime, even one from
        // another purchase.
        return Observable
            .create(
                BuyPurchaseOnSubscriber(
                    activity,
                    bookSku,
                    billingClient,
                    progressFunction
                )
            )
            .flatMap { skuDetails ->
                acknowledgedPurchaseSubject
                    .filter { it.sku == bookSku }
                    .map {
                        Injector
                            .appComponent
                            .appsFlyerManager()
                            .sendPurchaseEvent(skuDetails)

                        Unit
                    }
                    .mergeWith(
                        errorSubject
                            .flatMap { error ->
                                Observable.error(error)
                            }
                    )
            }
            .onErrorResumeNext { error: Throwable ->
                if ((error as? BillingPurchaseException)?.result?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // For an item that is already owned, the existing purchase is fetched and
                    // pushed straight into verification, skipping the listener. The result then
                    // waits for it in the same way.
                    Observable
                        .create(AbukPurchaseOnSubscribe(bookSku, billingClient))
                        .flatMap { purchase ->
                            abukPurchaseSubject.onNext(purchase to bookId)

                            acknowledgedPurchaseSubject
                                .filter { it.sku == bookSku }
                                .map { Unit }
                                .mergeWith(
                                    errorSubject
                                        .flatMap { error ->
                                            Observable.error(error)
                                        }
                                )
                        }
                } else {
                    Timber.d("error: $error")

                    Observable.error(error)
                }
            }
            .retryWhen { errors ->
                errors.flatMap { error ->
                    // Error 32: the item has to be consumed before it can be bought again
                    when (Error.parseError(error).hasError(32)) {
                        true -> {
                            Timber.d("error: 32")

                            // Each item emitted by the consume stream resubscribes the whole
                            // chain, which starts the purchase flow again. An error from it ends
                            // the result.
                            Observable
                                .create(ConsumePurchaseOnSubscribe(bookSku, billingClient))
                        }

                        false -> {
                            Timber.d("error: $error")

                            Observable.error(error)
                        }
                    }
                }
            }
            .doOnSubscribe {
                Timber.d("doOnSubscribe")
                // An empty string shows progress, and null, sent in doFinally, hides it.
                progressFunction.invoke("")
            }
            .take(1L)
            .doFinally {
                Timber.d("doFinally")
                progressFunction.invoke(null)
            }
    }

    /**
     * Any pricing error yields the unchanged list, and first(list) also returns it if no price
     * update is emitted.
     */
    fun setPurchasePrice(list: List<Book>): Single<List<Book>> {
        return Observable
            .create(PricePurchaseOnSubscribe(list, billingClient))
            .onErrorResumeNext { _: Throwable -> Observable.just(list) }
            .first(list)
    }

    /**
     * Once the billing client is ready, this forwards acknowledgments made from then on. Earlier
     * ones are not replayed.
     */
    fun getPurchaseUpdates(): Observable<AbukPurchase> {
        return Observable.create(object : RxBillingsOnSubscribe<Unit>() {
            override fun getBillingClient(): BillingClient {
                return billingClient
            }

            override fun onBillingClientReady(emitter: ObservableEmitter<Unit>) {
                if (emitter.isDisposed) return
                emitter.onNext(Unit)
            }
        })
            .flatMap {
                acknowledgedPurchaseSubject
            }
    }
}
