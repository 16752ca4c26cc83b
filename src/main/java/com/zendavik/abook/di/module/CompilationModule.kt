/*
 * Wires compilations as a short chain. Retrofit yields Api.Compilation, which backs the remote
 * storage, while the local storage needs no input. The repository combines the remote and local
 * storages. No binding is scoped, so each request builds new objects.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.compilation.CompilationRepository
import com.zendavik.abook.data.repository.compilation.CompilationRepositoryImpl
import com.zendavik.abook.data.repository.compilation.storage.CompilationLocalStorage
import com.zendavik.abook.data.repository.compilation.storage.CompilationRemoteStorage
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class CompilationModule {
    @Provides fun provideCompilationApi(retrofit: Retrofit): Api.Compilation = retrofit.create(Api.Compilation::class.java)
    @Provides fun provideCompilationStorageRemote(api: Api.Compilation): CompilationStorage.Remote = CompilationRemoteStorage(api)
    /**
     * Both this local storage and the remote one are also inputs to BookModule's repository.
     */
    @Provides fun provideCompilationStorageLocal(): CompilationStorage.Local = CompilationLocalStorage()
    @Provides fun provideCompilationRepository(remote: CompilationStorage.Remote, local: CompilationStorage.Local): CompilationRepository = CompilationRepositoryImpl(remote, local)
}
