package com.zendavik.abook.data.database

import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.BookmarkText
import com.zendavik.abook.data.model.Chapter
import com.zendavik.abook.data.model.Compilation
import com.zendavik.abook.data.model.LastPositions
import com.zendavik.abook.data.model.app.BookPrefs
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.data.model.app.Shelf_Book
import com.zendavik.abook.data.model.app.Shelf_Book_Table
import com.zendavik.abook.data.model.app.Shelf_Table
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration
import com.raizlabs.android.dbflow.sql.migration.BaseMigration
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import timber.log.Timber

/**
 * Holds the DBFlow schema migrations. Each AlterTableMigration queues columns in onPreMigrate and
 * adds them when it runs. Rows that already exist get NULL in a new column, since no default value
 * is given.
 */
object AppDatabase {

    // Migration in order to add new the 'marketPrice' field in Book table.
    class M5 : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            // The column name must match the one the Book model maps, or queries on that field
            // fail on databases upgraded from before this step.
            addColumn(SQLiteType.TEXT, "marketPrice")
        }
    }

    // Migration in order to add new the 'sections', 'sample' and 'featured_priority' fields in Book table.
    class M7 : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            // All three columns are queued here and added in the same migration step.
            addColumn(SQLiteType.BLOB, "sections")
            addColumn(SQLiteType.BLOB, "sample")
            addColumn(SQLiteType.INTEGER, "featured_priority")
        }
    }

    // Migration in order to add new the 'reward_purchase_id' field in Book table.
    class M8 : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.TEXT, "reward_purchase_id")
        }
    }

    // Migration in order to add new the 'size' field in Book table.
    class M9Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "size")
        }
    }

    // Migration in order to add new the 'size' field in Chapter table.
    class M9Chapter : AlterTableMigration<Chapter>(Chapter::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "size")
        }
    }

    // Migration in order to add new the 'hold' field in Book table.
    class M10Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "hold")
        }
    }

    // Migration in order to add new the 'shelf_id' and 'local_action' field in Shelf table.
    class M11Shelf : AlterTableMigration<Shelf>(Shelf::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "shelf_id")
            addColumn(SQLiteType.INTEGER, "local_action")
        }
    }

    // Migration in order to add new the 'local_action' field in Shelf_Book table.
    class M11Shelf_Book : AlterTableMigration<Shelf_Book>(Shelf_Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "local_action")
        }
    }

    // Resets 'local_action' to 0 in the Shelf and Shelf_Book tables.
    class M11Base : BaseMigration() {
        /**
         * Must run after M11Shelf and M11Shelf_Book. If it ran first, local_action would not exist
         * yet and both updates would fail.
         */
        override fun migrate(database: DatabaseWrapper) {
            // There is no where clause, so every row is set to 0. This replaces the NULL that the
            // column addition left in existing rows.
            SQLite.update(Shelf::class.java).set(Shelf_Table.local_action.eq(0)).execute(database)
            SQLite.update(Shelf_Book::class.java).set(Shelf_Book_Table.local_action.eq(0)).execute(database)
        }
    }

    // Migration in order to add new the 'priority' field in Compilation table.
    class M12Compilation : AlterTableMigration<Compilation>(Compilation::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "priority")
        }
    }

    // Migration in order to add new the 'presale' field in Book table.
    class M13Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "presale")
        }
    }

    // Migration in order to add new the 'fragment' field in Book table.
    class M14Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "fragment")
        }
    }

    // Migration in order to add new the 'bookType' field in Book table.
    class M15Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "bookType")
        }
    }

    // Migration in order to add new the 'associated_book', 'text_sample' and 'book_texts' fields in Book table.
    class M16Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "associatedBook")
            addColumn(SQLiteType.INTEGER, "text_sample")
            addColumn(SQLiteType.BLOB, "book_texts")
        }
    }

    // Migration in order to add new the 'associated_book', 'text_sample' and 'book_texts' fields in Book table.
    class M19Book : AlterTableMigration<Book>(Book::class.java) {
        /**
         * Queues the same columns as M16Book. Because existing columns are skipped, this only adds
         * the ones a database still lacks.
         */
        override fun onPreMigrate() {
            super.onPreMigrate()
            // a column the table already has is skipped
            addColumn(SQLiteType.INTEGER, "associatedBook")
            addColumn(SQLiteType.INTEGER, "text_sample")
            addColumn(SQLiteType.BLOB, "book_texts")
        }
    }

    /**
     * Same columns again. On a database that already has all three, this step adds nothing.
     */
    class M20Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            // a column the table already has is skipped
            addColumn(SQLiteType.INTEGER, "associatedBook")
            addColumn(SQLiteType.INTEGER, "text_sample")
            addColumn(SQLiteType.BLOB, "book_texts")
        }
    }

    /**
     * Alters the BookPrefs table, not Book. M25Book, M26Book, M28Book and M30Book do the same.
     */
    class M21Book : AlterTableMigration<BookPrefs>(BookPrefs::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "archived")
        }
    }

    class M22Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "progress")
        }
    }

    class M23LastPositions : AlterTableMigration<LastPositions>(LastPositions::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "pagePos")
        }
    }

    class M25Book : AlterTableMigration<BookPrefs>(BookPrefs::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "storiesViewedTime")
        }
    }

    class M26Book : AlterTableMigration<BookPrefs>(BookPrefs::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "textBookProgress")
        }
    }

    /**
     * Targets the BookmarkText table. REAL stores progress as a floating-point value, unlike the
     * INTEGER columns elsewhere in this file.
     */
    class M27Bookmark : AlterTableMigration<BookmarkText>(BookmarkText::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.REAL, "progress")
        }
    }

    class M28Book : AlterTableMigration<BookPrefs>(BookPrefs::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "purchasedAt")
        }
    }

    class M29Book : AlterTableMigration<Book>(Book::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "uploadsCount")
        }
    }

    class M30Book : AlterTableMigration<BookPrefs>(BookPrefs::class.java) {
        override fun onPreMigrate() {
            super.onPreMigrate()
            addColumn(SQLiteType.INTEGER, "reading")
        }
    }

    /**
     * Makes no schema change and only writes a log line.
     */
    class MigrateTo03 : BaseMigration() {
        override fun migrate(database: DatabaseWrapper) {
            Timber.i("Upgraded Database to version 31")
        }
    }
}
