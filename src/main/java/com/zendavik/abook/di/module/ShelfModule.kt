/*
 * Binds the shelf storages and the shelf repository. The repository combines the server storage,
 * which works through the book API, with the local shelf storage and the local book storage.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.zendavik.abook.data.repository.shelf.ShelfRepository
import com.zendavik.abook.data.repository.shelf.ShelfRepositoryImpl
import com.zendavik.abook.data.repository.shelf.storage.ShelfLocalStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfRemoteStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage
import dagger.Module
import dagger.Provides

@Module
class ShelfModule {
    @Provides fun provideShelfStorageRemote(api: Api.Book): ShelfStorage.Remote = ShelfRemoteStorage(api)
    /**
     * Unscoped, so each injection gets a new local storage object.
     */
    @Provides fun provideShelfStorageLocal(): ShelfStorage.Local = ShelfLocalStorage()
    @Provides fun provideShelfRepository(remote: ShelfStorage.Remote, local: ShelfStorage.Local, localBook: BookStorage.Local): ShelfRepository = ShelfRepositoryImpl(remote, local, localBook)
}
