/*
 * A singleton callable that fetches the purchase repository from the app component on each call.
 */
package com.zendavik.abook.presentation.auth

import com.zendavik.abook.data.repository.purchase.PurchaseRepository
import com.zendavik.abook.di.Injector

internal object PurchaseRepositoryProvider : () -> PurchaseRepository {
    override fun invoke(): PurchaseRepository {
        return Injector.getAppComponent().purchaseRepository()
    }
}
