/*
 * Keeps one row of per-book preferences in a DBFlow SQLite table keyed by book_id, and reads or
 * updates single columns of that row. Most setters first call createBookPrefsIfNotExist so the
 * following UPDATE has a row to change. The getters only SELECT and fall back to false or null
 * when no row exists. The bulk reset methods change many rows at once. savePlayState reads the
 * whole row before writing, so what it writes depends on the purchased and listened values stored
 * at that moment.
 */
package com.zendavik.abook.data.repository.bookPrefs.storage

import com.zendavik.abook.data.model.app.BookPrefs
import com.zendavik.abook.data.model.app.BookPrefs_Table
import com.zendavik.abook.data.model.app.HoldType
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.select
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLOperator
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select

class BookPrefsLocalStorage : BookPrefsStorage.Local {
    override fun getBookPrefs(bookId: Int): BookPrefs {
        // The row is created first, which is what lets querySingle be forced non-null with !! on
        // the next line.
        createBookPrefsIfNotExist(bookId)
        return (select from BookPrefs::class).where(BookPrefs_Table.book_id.eq(bookId)).querySingle()!!
    }

    override fun setArchived(bookId: Int, archived: Boolean) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.archived.eq(archived))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    /**
     * Selecting only the archived column yields a model with just that field filled. No row, or a
     * null value, reads as false, and no row is created here.
     */
    override fun ifArchived(bookId: Int): Boolean = Select(BookPrefs_Table.archived)
        .from(BookPrefs::class)
        .where(BookPrefs_Table.book_id.eq(bookId))
        .querySingle()
        ?.archived
        ?: false

    /**
     * There is no where clause, so every row in the table is reset, not only the archived ones.
     */
    override fun removeAllArchived() {
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.archived.eq(false))
            .execute()
    }

    override fun setListened(bookId: Int) {
        createBookPrefsIfNotExist(bookId)
        // The listened flag is written only when the stored purchased flag is true. Otherwise the
        // call changes nothing beyond creating the row.
        if (ifPurchased(bookId)) {
            SQLite.update(BookPrefs::class.java)
                .set(BookPrefs_Table.listened.eq(true))
                .where(BookPrefs_Table.book_id.eq(bookId))
                .execute()
        }
    }

    override fun setDownloaded(bookId: Int, dw: Boolean) {
        createBookPrefsIfNotExist(bookId)
        // Same purchase gate as setListened: for a book not marked purchased, dw is ignored.
        if (ifPurchased(bookId)) {
            SQLite.update(BookPrefs::class.java)
                .set(BookPrefs_Table.downloaded.eq(dw))
                .where(BookPrefs_Table.book_id.eq(bookId))
                .execute()
        }
    }

    override fun setStoriesViewedTime(bookId: Int, millis: Long) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.storiesViewedTime.eq(millis))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    override fun setTextBookProgress(bookId: Int, progress: Int) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.textBookProgress.eq(progress))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    override fun setPurchasedAt(bookId: Int, purchasedAt: Long) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.purchasedAt.eq(purchasedAt))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    /**
     * Returns null both when no row exists and when the column holds no value, so callers can't
     * tell these cases apart.
     */
    override fun getPurchasedAt(bookId: Int): Long? = Select(BookPrefs_Table.purchasedAt)
        .from(BookPrefs::class)
        .where(BookPrefs_Table.book_id.eq(bookId))
        .querySingle()
        ?.purchasedAt


    /**
     * Limited to rows that are currently true, so only rows whose value actually changes are
     * rewritten.
     */
    override fun removeAllDownloaded() {
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.downloaded.eq(false))
            .where(BookPrefs_Table.downloaded.eq(true))
            .execute()
    }

    override fun setLike(bookId: Int, holdType: HoldType) {
        createBookPrefsIfNotExist(bookId)

        // Stores the numeric hold of the HoldType. ifLike maps it back by comparing against the
        // HoldType holds.
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.like.eq(holdType.hold))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    override fun ifLike(bookId: Int): Boolean = Select(BookPrefs_Table.like).from(BookPrefs::class)
        .where(BookPrefs_Table.book_id.eq(bookId))
        .querySingle()
        ?.like
        .let { like: Int? ->
            // A missing row or value counts as hold 0
            val hold = like ?: HoldType.HOLD_NO.hold
            // Only the two HOLD_YES variants count as liked. Any other stored hold, including
            // HOLD_NO, gives false.
            hold == HoldType.HOLD_YES_AUTH.hold || hold == HoldType.HOLD_YES_NOT_AUTH.hold
        }

    override fun setPurchased(bookId: Int, purchased: Boolean) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.purchased.eq(purchased))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    /**
     * setListened and setDownloaded use this as their gate, and a missing row counts as not
     * purchased.
     */
    override fun ifPurchased(bookId: Int): Boolean = Select(BookPrefs_Table.purchased).from(BookPrefs::class)
        .where(BookPrefs_Table.book_id.eq(bookId))
        .querySingle()
        ?.purchased
        ?: false

    override fun setReading(bookId: Int, reading: Boolean) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.reading.eq(reading))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    override fun getReading(bookId: Int): Boolean = Select(BookPrefs_Table.reading)
        .from(BookPrefs::class)
        .where(BookPrefs_Table.book_id.eq(bookId))
        .querySingle()
        ?.reading
        ?: false

    override fun savePlayState(
        bookId: Int,
        chapterId: Int,
        position: Long,
        sample: Boolean,
        start: Boolean
    ) {
        // getBookPrefs also creates the row, so both this read and the later update find it.
        val bookPrefs = getBookPrefs(bookId)
        val segments =
            arrayListOf<SQLOperator>().also { array: ArrayList<SQLOperator> ->
                if (sample) {
                    array.add(BookPrefs_Table.current_sample_position.eq(position))
                } else {
                    array.add(BookPrefs_Table.current_chapter_id.eq(chapterId))
                    array.add(BookPrefs_Table.current_chapter_position.eq(position))
                }
                // Each flag is added only when its condition holds, so the SET list varies. For
                // example, sample=false and start=true on a purchased, listened book gives four
                // assignments: chapter id, chapter position, listening=true and listened=false.
                if (bookPrefs.purchased == true) {
                    array.add(BookPrefs_Table.listening.eq(true))
                }
                // Starting playback again on a book marked listened clears that mark. A plain
                // position save with start=false leaves it.
                if (start && bookPrefs.listened == true) {
                    array.add(BookPrefs_Table.listened.eq(false))
                }
            }

        // The list always holds at least one position assignment, so set never receives an empty
        // array.
        SQLite.update(BookPrefs::class.java)
            .set(*segments.toTypedArray())
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    override fun savePlaySpeed(bookId: Int, speed: Float) {
        createBookPrefsIfNotExist(bookId)
        SQLite.update(BookPrefs::class.java)
            .set(BookPrefs_Table.current_speed.eq(speed))
            .where(BookPrefs_Table.book_id.eq(bookId))
            .execute()
    }

    override fun lastBook(): Int {
        TODO("Not yet implemented")
    }

    /**
     * Counts the rows for bookId and inserts BookPrefs(bookId) only when there are none, so
     * repeated calls never add a second row. The other columns take whatever values
     * BookPrefs(bookId) gives them.
     */
    private fun createBookPrefsIfNotExist(bookId: Int) {
        if ((select from BookPrefs::class where BookPrefs_Table.book_id.eq(bookId)).count() == 0L) {
            FlowManager.getModelAdapter(BookPrefs::class.java)
                .insert(BookPrefs(bookId))
        }
    }
}
