/*
 * Assembles the search stack: Retrofit creates the Api.Search client for SearchRemoteStorage,
 * SearchLocalStorage is built with no inputs, and the repository takes both plus
 * GenreStorage.Local. That genre storage is bound in GenreModule, so a component using this module
 * needs GenreModule as well or another binding for it. All provides are unscoped.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.genre.storage.GenreStorage
import com.zendavik.abook.data.repository.search.SearchRepository
import com.zendavik.abook.data.repository.search.SearchRepositoryImpl
import com.zendavik.abook.data.repository.search.storage.SearchLocalStorage
import com.zendavik.abook.data.repository.search.storage.SearchRemoteStorage
import com.zendavik.abook.data.repository.search.storage.SearchStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class SearchModule {
    @Provides fun provideSearchApi(retrofit: Retrofit): Api.Search = retrofit.create(Api.Search::class.java)
    @Provides fun provideSearchStorageRemote(api: Api.Search): SearchStorage.Remote = SearchRemoteStorage(api)
    @Provides fun provideSearchStorageLocal(): SearchStorage.Local = SearchLocalStorage()
    @Provides fun provideSearchRepository(remoteSearch: SearchStorage.Remote, localSearch: SearchStorage.Local, localGenre: GenreStorage.Local): SearchRepository = SearchRepositoryImpl(remoteSearch, localSearch, localGenre)
}
