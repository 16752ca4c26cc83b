/*
 * Assembles the narrator stack: Retrofit yields the Api.Narrator client for the remote storage,
 * and the repository receives that remote storage plus a local one. The local storage is built on
 * BookStorage.Local, which this module does not bind, so the component must supply that binding
 * from another module. All provides are unscoped, so each injection builds new objects.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.zendavik.abook.data.repository.narrator.NarratorRepository
import com.zendavik.abook.data.repository.narrator.NarratorRepositoryImpl
import com.zendavik.abook.data.repository.narrator.storage.NarratorLocalStorage
import com.zendavik.abook.data.repository.narrator.storage.NarratorRemoteStorage
import com.zendavik.abook.data.repository.narrator.storage.NarratorStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class NarratorModule {
    @Provides fun provideNarratorApi(retrofit: Retrofit): Api.Narrator = retrofit.create(Api.Narrator::class.java)
    @Provides fun provideNarratorStorageRemote(api: Api.Narrator): NarratorStorage.Remote = NarratorRemoteStorage(api)
    @Provides fun provideNarratorStorageLocal(bookLocal: BookStorage.Local): NarratorStorage.Local = NarratorLocalStorage(bookLocal)
    @Provides fun provideNarratorRepository(remoteNarrator: NarratorStorage.Remote, localNarrator: NarratorStorage.Local): NarratorRepository = NarratorRepositoryImpl(remoteNarrator, localNarrator)
}
