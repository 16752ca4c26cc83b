/*
 * Builds the genre stack: Retrofit creates the Api.Genre client for the remote storage, the local
 * storage is made with no inputs, and the repository combines the two. Nothing is scoped, so each
 * request makes new instances; the GenreStorage.Local bound here is also taken by SearchModule's
 * repository.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.genre.GenreRepository
import com.zendavik.abook.data.repository.genre.GenreRepositoryImpl
import com.zendavik.abook.data.repository.genre.storage.GenreLocalStorage
import com.zendavik.abook.data.repository.genre.storage.GenreRemoteStorage
import com.zendavik.abook.data.repository.genre.storage.GenreStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class GenreModule {
    @Provides fun provideGenreApi(retrofit: Retrofit): Api.Genre = retrofit.create(Api.Genre::class.java)
    @Provides fun provideGenreStorageRemote(api: Api.Genre): GenreStorage.Remote = GenreRemoteStorage(api)
    @Provides fun provideGenreStorageLocal(): GenreStorage.Local = GenreLocalStorage()
    @Provides fun provideGenreRepository(remoteGenre: GenreStorage.Remote, localGenre: GenreStorage.Local): GenreRepository = GenreRepositoryImpl(remoteGenre, localGenre)
}
