/*
 * Hands every call to the local storage; the Rx calls get applySchedulers, while the last-position
 * calls run directly on the caller's thread, since they return plain values.
 */
package com.zendavik.abook.data.repository.textbookmarks

import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.data.repository.textbookmarks.storage.TextBookmarkLocalStorage
import com.zendavik.abook.extension.applySchedulers

class TextBookmarkRepositoryImpl(private val local: TextBookmarkLocalStorage) : TextBookmarkRepository {

    override fun getBookmarks(bookId: Int) = local.getBookmarks(bookId).applySchedulers()

    override fun saveBookmark(bookmark: BookmarkText) = local.saveBookmark(bookmark).applySchedulers()

    override fun deleteBookmark(bookmark: BookmarkText) = local.deleteBookmark(bookmark).applySchedulers()

    /**
     * Returns null when the book has no saved position.
     */
    override fun getLastPosition(bookId: Int) = local.getLastPosition(bookId)

    override fun saveLastPosition(bookId: Int, chapterIndex: Int, pagePos: Int) = local.saveLastPosition(bookId, chapterIndex, pagePos)
}
