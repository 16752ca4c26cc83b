package com.zendavik.abook.data.repository.textbookmarks

import com.zendavik.abook.data.model.BookmarkText
import io.reactivex.Completable
import io.reactivex.Single

interface TextBookmarkRepository {
    fun getBookmarks(bookId: Int): Single<List<BookmarkText>>
    fun saveBookmark(bookmark: BookmarkText): Completable
    fun deleteBookmark(bookmark: BookmarkText): Completable
}
