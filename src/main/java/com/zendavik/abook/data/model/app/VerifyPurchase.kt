package com.zendavik.abook.data.model.app

// A Play purchase for the server to check before the book counts as bought
data class VerifyPurchase(val book_id: Int, val sku: String, val purchase_token: String, val reward: Boolean) {
    var code: String? = null
}
