/*
 * Declares the book data layer. Retrofit yields Api.Book, which together with RxBillings forms the
 * remote book storage. The local, memory and book-prefs storages are built with no inputs. The
 * repository combines thirteen storage objects with one Boolean flag, and a separate function
 * supplies Play Core's AppUpdateManager from a Context. None of the bindings carries a scope, so
 * each request runs its function again, and the no-argument storages are newly constructed every
 * time.
 */
package com.zendavik.abook.di.module

import android.content.Context
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.book.BookRepositoryImpl
import com.zendavik.abook.data.repository.book.storage.BookLocalStorage
import com.zendavik.abook.data.repository.book.storage.BookMemoryStorage
import com.zendavik.abook.data.repository.book.storage.BookRemoteStorage
import com.zendavik.abook.data.repository.book.storage.BookStorage
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsStorage
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage
import com.zendavik.abook.data.repository.genre.storage.GenreStorage
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage
import com.zendavik.abook.data.repository.review.storage.ReviewStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage
import com.zendavik.abook.data.rxBillings.RxBillings
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class BookModule {
    @Provides fun provideBookApi(retrofit: Retrofit): Api.Book = retrofit.create(Api.Book::class.java)
    @Provides fun provideBookStorageRemote(api: Api.Book, rxBillings: RxBillings): BookStorage.Remote = BookRemoteStorage(api, rxBillings)
    /**
     * Each request creates a new BookLocalStorage. Two consumers, such as AuthorModule's local
     * storage and the book repository, therefore receive distinct objects.
     */
    @Provides fun provideBookStorageLocal(): BookStorage.Local = BookLocalStorage()
    @Provides fun provideBookStorageMemory(): BookStorage.Memory = BookMemoryStorage()
    @Provides fun provideBookPrefsStorageLocal(): BookPrefsStorage.Local = BookPrefsLocalStorage()
    /**
     * The genre, publisher, review and shelf storages are not bound in this module, and the
     * compilation pair comes from CompilationModule. The Boolean is resolved by its type key,
     * which a binding such as ApplicationModule's isTablet provider can satisfy.
     */
    @Provides fun provideBookRepository(
        remote: BookStorage.Remote, local: BookStorage.Local, memory: BookStorage.Memory, remoteGenre: GenreStorage.Remote,
        localGenre: GenreStorage.Local, remotePublisher: PublishersStorage.Remote, localPublisher: PublishersStorage.Local,
        remoteCompilation: CompilationStorage.Remote, localCompilation: CompilationStorage.Local, remoteReview: ReviewStorage.Remote,
        bookPrefs: BookPrefsStorage.Local, localShelf: ShelfStorage.Local, remoteShelf: ShelfStorage.Remote, isTablet: Boolean
    ): BookRepository = BookRepositoryImpl(remote, local, memory, remoteGenre, localGenre, remotePublisher, localPublisher,
        remoteCompilation, localCompilation, remoteReview, bookPrefs, localShelf, remoteShelf, isTablet)
    /**
     * This needs an Android Context binding, and it calls the Play Core factory again on every
     * request.
     */
    @Provides fun provideAppUpdateManager(context: Context): AppUpdateManager = AppUpdateManagerFactory.create(context)
}
