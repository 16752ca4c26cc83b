/*
 * Builds an older AppDatabase.db by hand with raw SQL and a set version, then calls
 * FlowManager.init, which opens the file and runs the app's migrations. The tests then check that
 * old rows survive and that newer fields can be saved and read. Each test writes the file before
 * init, because init is the step that opens and upgrades it.
 */
package com.zendavik.abook.data

import android.database.sqlite.SQLiteDatabase
import com.zendavik.abook.data.database.modelFactory.previewBookSaveModel
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.ShelfLocalAction
import com.zendavik.abook.data.repository.book.storage.BookLocalStorage
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.zendavik.abook.data.repository.shelf.storage.ShelfLocalStorage
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationTest {

    @Test
    fun aVersion10DatabaseOpensThroughTheMigrations() {
        val app = RuntimeEnvironment.getApplication()
        // getDatabasePath only gives a path; its directory may not exist yet, so mkdirs runs
        // before the file is created.
        val file = app.getDatabasePath("AppDatabase.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `Book`(`id` INTEGER, `title` TEXT, `year` TEXT, `second_year` TEXT, `purchase_id` TEXT, `reward_purchase_id` TEXT, `duration` INTEGER, `description` TEXT, `created_at` INTEGER, `reviews_count` INTEGER, `rating` INTEGER, `marketPrice` TEXT, `price` REAL, `old_price` REAL, `price_uah` REAL, `old_price_uah` REAL, `featured` INTEGER, `hold` INTEGER, `picture_urls` BLOB, `my_review` BLOB, `sample` BLOB, `sections` BLOB, `featured_priority` INTEGER, `size` INTEGER, PRIMARY KEY(`id`))")
            execSQL("INSERT INTO `Book`(`id`, `title`) VALUES (1, 'Old')")
            execSQL("CREATE TABLE `Shelf`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT COLLATE NOCASE)")
            execSQL("INSERT INTO `Shelf`(`name`) VALUES ('Kept')")
            execSQL("CREATE TABLE `BookPrefs`(`book_id` INTEGER, `listened` INTEGER, `listening` INTEGER, `downloaded` INTEGER, `purchased` INTEGER, `like` INTEGER, `current_sample_position` INTEGER, `current_chapter_id` INTEGER, `current_chapter_position` INTEGER, `current_speed` REAL, PRIMARY KEY(`book_id`))")
            // Setting version writes SQLite's user_version, which is compared with the app's
            // database version when it is opened to pick the migrations to run.
            version = 10
            close()
        }

        FlowManager.init(app)
        val books = BookLocalStorage()
        // Both save paths, setBook and the model adapter, store an associatedBook, which the
        // version-10 Book table has no column for. The asserts below read the association back.
        books.setBook(mutableListOf(Book(2, "New", associatedBook = Book(3, "Text"))), previewBookSaveModel())
        FlowManager.getModelAdapter(Book::class.java).save(Book(4, "Full", associatedBook = Book(5, "Text")))
        // The old BookPrefs table has no row for book 1, so this archives book 1 through the
        // migrated table.
        BookPrefsLocalStorage().setArchived(1, true)

        // The row inserted by raw SQL before the migrations must still be readable.
        assertEquals("Old", books.getBookById(1).blockingGet().title)
        assertEquals(5, books.getBookById(4).blockingGet().associatedBook!!.id)
        assertTrue(BookPrefsLocalStorage().ifArchived(1))
        // The shelf was inserted without any local_action column; after migration it must read as
        // NONE.
        assertEquals(ShelfLocalAction.NONE.action, ShelfLocalStorage().getShelves().blockingGet().single().local_action)
    }

    @Test
    fun aVersion18BookTableGetsTheColumnsItLacksFromMigration19() {
        val app = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("AppDatabase.db").apply { parentFile!!.mkdirs() }, null).apply {
            execSQL("CREATE TABLE `Book`(`id` INTEGER, `title` TEXT, `year` TEXT, `second_year` TEXT, `purchase_id` TEXT, `reward_purchase_id` TEXT, `duration` INTEGER, `description` TEXT, `created_at` INTEGER, `reviews_count` INTEGER, `rating` INTEGER, `marketPrice` TEXT, `price` REAL, `old_price` REAL, `price_uah` REAL, `old_price_uah` REAL, `featured` INTEGER, `hold` INTEGER, `presale` INTEGER, `picture_urls` BLOB, `my_review` BLOB, `sample` BLOB, `sections` BLOB, `featured_priority` INTEGER, `size` INTEGER, `fragment` INTEGER, `bookType` TEXT, PRIMARY KEY(`id`))")
            version = 18
            close()
        }

        FlowManager.init(app)
        // The version-18 Book table created above has no text_sample column, so reading this value
        // and the association back shows the migrations added what is needed.
        FlowManager.getModelAdapter(Book::class.java).save(Book(4, "Full", text_sample = "Уривок", associatedBook = Book(5, "Text")))
        val read = BookLocalStorage().getBookById(4).blockingGet()
        assertEquals(5 to "Уривок", read.associatedBook!!.id to read.text_sample)
    }
}
