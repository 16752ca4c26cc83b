package com.zendavik.abook.presentation.auth

import com.zendavik.abook.data.repository.purchase.PurchaseRepository
import com.zendavik.abook.di.Injector

internal object SplashActivityPurchaseRepoClosure2 : () -> PurchaseRepository {
    override fun invoke(): PurchaseRepository {
        return Injector.getAppComponent().purchaseRepository()
    }
}
