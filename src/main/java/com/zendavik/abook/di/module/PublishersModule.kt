/*
 * Assembles the publisher stack: Retrofit creates the Api.Publisher client,
 * PublishersRemoteStorage wraps it, PublishersLocalStorage is built with no inputs, and the
 * repository takes the remote and local storages in that order. The provides are unscoped, so
 * every injection creates new objects, and only Retrofit has to be bound outside this module.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.publishers.PublishersRepository
import com.zendavik.abook.data.repository.publishers.PublishersRepositoryImpl
import com.zendavik.abook.data.repository.publishers.storage.PublishersLocalStorage
import com.zendavik.abook.data.repository.publishers.storage.PublishersRemoteStorage
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class PublishersModule {
    @Provides fun providePublisherApi(retrofit: Retrofit): Api.Publisher = retrofit.create(Api.Publisher::class.java)
    @Provides fun providePublisherStorageRemote(api: Api.Publisher): PublishersStorage.Remote = PublishersRemoteStorage(api)
    @Provides fun providePublisherStorageLocal(): PublishersStorage.Local = PublishersLocalStorage()
    @Provides fun providePublisherRepository(remotePublisher: PublishersStorage.Remote, localPublisher: PublishersStorage.Local): PublishersRepository = PublishersRepositoryImpl(remotePublisher, localPublisher)
}
