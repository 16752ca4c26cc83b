/*
 * Builds the purchase stack from Retrofit alone: the Api.Purchase client feeds
 * PurchaseRemoteStorage, and the repository receives only that remote storage, since no local
 * storage is bound here. All three provides are unscoped, so each injection rebuilds the chain.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.purchase.PurchaseRepository
import com.zendavik.abook.data.repository.purchase.PurchaseRepositoryImpl
import com.zendavik.abook.data.repository.purchase.storage.PurchaseRemoteStorage
import com.zendavik.abook.data.repository.purchase.storage.PurchaseStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class PurchaseModule {
    @Provides fun provireReviewApi(retrofit: Retrofit): Api.Purchase = retrofit.create(Api.Purchase::class.java)
    @Provides fun provireReviewStorageRemote(api: Api.Purchase): PurchaseStorage.Remote = PurchaseRemoteStorage(api)
    @Provides fun provireReviewRopository(storage: PurchaseStorage.Remote): PurchaseRepository = PurchaseRepositoryImpl(storage)
}
