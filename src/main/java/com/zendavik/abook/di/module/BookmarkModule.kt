/*
 * Binds TextBookmarkRepository to an implementation over TextBookmarkLocalStorage. This module
 * does not provide that storage, so the graph must supply it from elsewhere.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.repository.textbookmarks.TextBookmarkRepository
import com.zendavik.abook.data.repository.textbookmarks.TextBookmarkRepositoryImpl
import com.zendavik.abook.data.repository.textbookmarks.storage.TextBookmarkLocalStorage
import dagger.Module
import dagger.Provides

@Module
class BookmarkModule {
    @Provides fun provideTextBookmarkRepository(local: TextBookmarkLocalStorage): TextBookmarkRepository = TextBookmarkRepositoryImpl(local)
}
