/*
 * Declares the server calls for purchases, access, promotion codes, referrals, automatic purchase
 * and gift links, mixing Observable, Single and Completable results.
 */
package com.zendavik.abook.data.repository.purchase.storage

import com.zendavik.abook.data.BookResponse
import com.zendavik.abook.data.GiftLinkResponse
import com.zendavik.abook.data.PromotionCodeValidation
import com.zendavik.abook.data.model.app.VerifyPurchase
import com.zendavik.abook.data.model.body.BookId
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface PurchaseStorage {

    interface Remote {
        /**
         * The two calls that yield a BookId return Observable, so callers treat them as streams
         * rather than single results.
         */
        fun verifyPurchase(purchase: VerifyPurchase): Observable<BookId>
        fun setAwsAccess(bookId: BookId): Observable<BookId>
        fun checkDynamicLinkCode(hash: String): Single<PromotionCodeValidation>
        fun connectReferral(code: String): Completable
        fun autoBuy(code: String): Single<BookResponse>
        fun getGiftLink(orderId: String): Single<GiftLinkResponse>
    }
}
