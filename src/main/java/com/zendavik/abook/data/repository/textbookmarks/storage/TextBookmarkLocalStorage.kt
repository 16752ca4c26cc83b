/*
 * Keeps text bookmarks and the last reading position in the DBFlow database; bookmark calls are
 * deferred Rx work, while the position calls query and save at once.
 */
package com.zendavik.abook.data.repository.textbookmarks.storage

import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.data.model.BookmarkText_Table
import com.zendavik.abook.data.model.LastPositions
import com.zendavik.abook.data.model.LastPositions_Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.rx2.kotlinextensions.rx
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class TextBookmarkLocalStorage @Inject constructor() {

    /**
     * Bookmarks of one book, sorted by chapterIndex ascending, which the true argument of orderBy
     * selects.
     */
    fun getBookmarks(bookId: Int): Single<List<BookmarkText>> =
        (select from BookmarkText::class where BookmarkText_Table.book_id_id.eq(bookId))
            .orderBy(BookmarkText_Table.chapterIndex, true).rx().queryList()

    /**
     * fromAction defers the save until subscription; the adapter's save inserts the row or updates
     * it if it exists.
     */
    fun saveBookmark(bookmark: BookmarkText): Completable =
        Completable.fromAction { FlowManager.getModelAdapter(BookmarkText::class.java).save(bookmark) }

    fun deleteBookmark(bookmark: BookmarkText): Completable =
        Completable.fromAction { FlowManager.getModelAdapter(BookmarkText::class.java).delete(bookmark) }

    /**
     * querySingle gives null when no row matches the book.
     */
    fun getLastPosition(bookId: Int): LastPositions? =
        (select from LastPositions::class where LastPositions_Table.book_id_id.eq(bookId)).querySingle()

    fun saveLastPosition(bookId: Int, chapterIndex: Int, pagePos: Int) {
        // An existing row is reused so its key is kept and the save updates it; e.g. book 7 with
        // no row gets LastPositions(book_id = 7), then chapter 3 and position 1200 are saved into
        // it.
        val position = getLastPosition(bookId) ?: LastPositions(book_id = bookId)
        FlowManager.getModelAdapter(LastPositions::class.java).save(position.copy(chapterIndex = chapterIndex, pagePos = pagePos))
    }
}
