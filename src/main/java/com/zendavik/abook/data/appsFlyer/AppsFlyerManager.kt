/*
 * Wraps the AppsFlyer SDK singleton. init must run first, with the dev key from resources; the
 * user id and events are then sent through the same instance.
 */
package com.zendavik.abook.data.appsFlyer

import android.content.Context
import com.zendavik.abook.R
import com.android.billingclient.api.SkuDetails
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib

// AppsFlyer attribution: the SDK start, the user and the in-app events
class AppsFlyerManager(private val context: Context) {

    /**
     * A getter, so each use fetches the SDK singleton again rather than storing it.
     */
    private val appsFlyer get() = AppsFlyerLib.getInstance()

    fun init() {
        appsFlyer.init(context.getString(R.string.appsflyer_dev_key), null, context)
        appsFlyer.start(context)
    }

    fun setUserId(id: String) = appsFlyer.setCustomerUserId(id)

    /**
     * Price is the store's formatted price string, sent as is.
     */
    fun sendPurchaseEvent(skuDetails: SkuDetails) = appsFlyer.logEvent(context, AFInAppEventType.PURCHASE, mapOf(
        AFInAppEventParameterName.CONTENT_ID to skuDetails.sku,
        AFInAppEventParameterName.PRICE to skuDetails.price
    ))

    fun sendContentViewEvent(bookId: Int) =
        appsFlyer.logEvent(context, AFInAppEventType.CONTENT_VIEW, mapOf(AFInAppEventParameterName.CONTENT_ID to bookId.toString()))

    /**
     * Unlike the other events, the rating goes as an Int, not a string.
     */
    fun sendRateEvent(bookId: Int, rating: Int) = appsFlyer.logEvent(context, AFInAppEventType.RATE, mapOf(
        AFInAppEventParameterName.CONTENT_ID to bookId.toString(),
        AFInAppEventParameterName.RATING_VAL to rating
    ))
}
