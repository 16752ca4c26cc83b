/*
 * Contract for text bookmarks and the reading position in a book.
 */
package com.zendavik.abook.data.repository.textbookmarks

import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.data.model.LastPositions
import io.reactivex.Completable
import io.reactivex.Single

interface TextBookmarkRepository {
    /**
     * Bookmarks are read and changed through Rx types, while the position calls below are plain
     * calls that return at once.
     */
    fun getBookmarks(bookId: Int): Single<List<BookmarkText>>
    fun saveBookmark(bookmark: BookmarkText): Completable
    fun deleteBookmark(bookmark: BookmarkText): Completable

    // The reading position: the chapter and the first character shown
    fun getLastPosition(bookId: Int): LastPositions?
    fun saveLastPosition(bookId: Int, chapterIndex: Int, pagePos: Int)
}
