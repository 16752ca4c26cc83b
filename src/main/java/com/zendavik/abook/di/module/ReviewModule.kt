/*
 * Provides the review stack: Retrofit creates the Api.Review client for ReviewRemoteStorage,
 * ReviewLocalStorage is constructed without inputs, and ReviewRepositoryImpl receives remote then
 * local. Being unscoped, each provide runs per injection and returns new objects; Retrofit is the
 * only input this module needs from elsewhere.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.review.ReviewRepository
import com.zendavik.abook.data.repository.review.ReviewRepositoryImpl
import com.zendavik.abook.data.repository.review.storage.ReviewLocalStorage
import com.zendavik.abook.data.repository.review.storage.ReviewRemoteStorage
import com.zendavik.abook.data.repository.review.storage.ReviewStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class ReviewModule {
    @Provides fun provireReviewApi(retrofit: Retrofit): Api.Review = retrofit.create(Api.Review::class.java)
    @Provides fun provireReviewStorageRemote(api: Api.Review): ReviewStorage.Remote = ReviewRemoteStorage(api)
    @Provides fun provireReviewStorageLocal(): ReviewStorage.Local = ReviewLocalStorage()
    @Provides fun provireReviewRopository(storage: ReviewStorage.Remote, local: ReviewStorage.Local): ReviewRepository = ReviewRepositoryImpl(storage, local)
}
