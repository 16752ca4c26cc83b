/*
 * Wires the author data layer as a chain. Retrofit yields Api.Author, which feeds the remote
 * storage, and a BookStorage.Local feeds the local storage. Both storages plus a
 * SeriesStorage.Local form the AuthorRepository. No binding carries a scope annotation, so every
 * request runs its function again.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.author.AuthorRepository
import com.zendavik.abook.data.repository.author.AuthorRepositoryImpl
import com.zendavik.abook.data.repository.author.storage.AuthorLocalStorage
import com.zendavik.abook.data.repository.author.storage.AuthorRemoteStorage
import com.zendavik.abook.data.repository.author.storage.AuthorStorage
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.zendavik.abook.data.repository.series.storage.SeriesStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class AuthorModule {
    @Provides fun provideAuthorApi(retrofit: Retrofit): Api.Author = retrofit.create(Api.Author::class.java)
    @Provides fun provideAuthorStorageRemote(api: Api.Author): AuthorStorage.Remote = AuthorRemoteStorage(api)
    /**
     * This needs a BookStorage.Local binding, which BookModule can supply, so the graph must
     * include one for author storage to be built.
     */
    @Provides fun provideAuthorStorageLocal(bookLocal: BookStorage.Local): AuthorStorage.Local = AuthorLocalStorage(bookLocal)
    @Provides fun provideAuthorRepository(remote: AuthorStorage.Remote, local: AuthorStorage.Local, localSeries: SeriesStorage.Local): AuthorRepository =
        AuthorRepositoryImpl(remote, local, localSeries)
}
