/*
 * A billing purchase reduced to its state, SKU and token, plus whether its product is rewarded, a
 * flag the caller supplies.
 */
package com.zendavik.abook.data.rxBillings

import com.android.billingclient.api.Purchase

data class AbukPurchase(
    val purchaseState: Int,
    val sku: String,
    val purchaseToken: String,
    val reward: Boolean
) {
    constructor(purchase: Purchase, reward: Boolean) :
            this(purchase.purchaseState, purchase.sku, purchase.purchaseToken, reward)
}
