/*
 * Errors the billing streams report: a failed billing result with its code and debug message, an
 * SKU with no owned purchase or details, and a book lacking a purchase SKU.
 */
package com.zendavik.abook.data.rxBillings

import com.zendavik.abook.data.model.Book
import com.android.billingclient.api.BillingResult

class BillingPurchaseException(val result: BillingResult) :
    Throwable("Billing response ${result.responseCode}: ${result.debugMessage}")

class PurchaseNotFoundException(sku: String) : Throwable("Покупка $sku зараз недоступна")

class PurchaseNoSkuForBookFound(book: Book) : Throwable("Book with id=${book.id} has no purchase sku")
