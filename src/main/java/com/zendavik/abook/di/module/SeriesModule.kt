/*
 * Builds the series stack: Retrofit creates the Api.Series client behind SeriesRemoteStorage,
 * SeriesLocalStorage needs no inputs, and SeriesRepositoryImpl receives remote then local. The
 * provides are unscoped, so every injection constructs fresh objects, and Retrofit is the only
 * dependency supplied from outside.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.series.SeriesRepository
import com.zendavik.abook.data.repository.series.SeriesRepositoryImpl
import com.zendavik.abook.data.repository.series.storage.SeriesLocalStorage
import com.zendavik.abook.data.repository.series.storage.SeriesRemoteStorage
import com.zendavik.abook.data.repository.series.storage.SeriesStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class SeriesModule {
    @Provides fun provideSeriesApi(retrofit: Retrofit): Api.Series = retrofit.create(Api.Series::class.java)
    @Provides fun provideSeriesStorageRemote(api: Api.Series): SeriesStorage.Remote = SeriesRemoteStorage(api)
    @Provides fun provideSeriesStorageLocal(): SeriesStorage.Local = SeriesLocalStorage()
    @Provides fun provideSeriesRepository(remote: SeriesStorage.Remote, local: SeriesStorage.Local): SeriesRepository = SeriesRepositoryImpl(remote, local)
}
