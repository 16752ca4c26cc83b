/*
 * Declares the contract for local per-book preference storage, nested as BookPrefsStorage.Local.
 * It covers archive, download, like, purchase, reading and playback state for each bookId, plus a
 * few table-wide resets.
 */
package com.zendavik.abook.data.repository.bookPrefs.storage

import com.zendavik.abook.data.model.app.BookPrefs
import com.zendavik.abook.data.model.app.HoldType

interface BookPrefsStorage {

    interface Local {

        /**
         * Returns a row for any bookId: the shown implementation creates one when it is missing
         * rather than failing.
         */
        fun getBookPrefs(bookId: Int): BookPrefs

        fun setArchived(bookId: Int, archived: Boolean)

        fun ifArchived(bookId: Int): Boolean

        /**
         * This reset and removeAllDownloaded take no bookId and apply across all stored books.
         */
        fun removeAllArchived()

        fun setListened(bookId: Int)

        fun setDownloaded(bookId: Int, dw: Boolean)

        fun removeAllDownloaded()

        fun setStoriesViewedTime(bookId: Int, millis: Long)

        fun setTextBookProgress(bookId: Int, progress: Int)

        fun setPurchasedAt(bookId: Int, purchasedAt: Long)

        fun setLike(bookId: Int, holdType: HoldType)

        fun ifLike(bookId: Int): Boolean

        fun setPurchased(bookId: Int, purchased: Boolean)

        fun getPurchasedAt(bookId: Int): Long?

        fun ifPurchased(bookId: Int): Boolean

        fun setReading(bookId: Int, reading: Boolean)

        fun getReading(bookId: Int): Boolean

        /**
         * sample and start default to false, so a plain call saves a chapter position and, in the
         * shown implementation, leaves the listened flag unchanged.
         */
        fun savePlayState(
            bookId: Int,
            chapterId: Int,
            position: Long,
            sample: Boolean = false,
            start: Boolean = false
        )

        fun savePlaySpeed(bookId: Int, speed: Float)

        fun lastBook(): Int
    }
}
