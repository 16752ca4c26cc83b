/*
 * Exposes the remote purchase calls as the purchase repository through Kotlin delegation, adding
 * nothing of its own.
 */
package com.zendavik.abook.data.repository.purchase

import com.zendavik.abook.data.repository.purchase.storage.PurchaseStorage

class PurchaseRepositoryImpl(
    val remote: PurchaseStorage.Remote
) : PurchaseRepository, PurchaseStorage.Remote by remote
