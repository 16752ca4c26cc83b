/*
 * Implements the purchase storage by delegating every call to the purchase API.
 */
package com.zendavik.abook.data.repository.purchase.storage

import com.zendavik.abook.data.Api

class PurchaseRemoteStorage(
    val api: Api.Purchase
) : PurchaseStorage.Remote, Api.Purchase by api
