/*
 * Defines the DBFlow database named AppDatabase at schema version 31. The constructor registers
 * one model adapter per table with the holder and files each migration under the schema version it
 * moves to. When the stored database is older, DBFlow uses the version and this migration map to
 * run the migrations of each newer version in ascending order. Foreign keys, backups and
 * consistency checks are all turned off.
 */
package com.zendavik.abook.data.database;

import com.zendavik.abook.data.model.Author_Table;
import com.zendavik.abook.data.model.BookmarkText_Table;
import com.zendavik.abook.data.model.Bookmark_Table;
import com.zendavik.abook.data.model.Book_Author_Table;
import com.zendavik.abook.data.model.Book_Compilation_Table;
import com.zendavik.abook.data.model.Book_Genre_Table;
import com.zendavik.abook.data.model.Book_Narrators_Table;
import com.zendavik.abook.data.model.Book_Publisher_Table;
import com.zendavik.abook.data.model.Book_Series_Table;
import com.zendavik.abook.data.model.Book_Table;
import com.zendavik.abook.data.model.ChapterTextBook_Table;
import com.zendavik.abook.data.model.Chapter_Table;
import com.zendavik.abook.data.model.Compilation_Table;
import com.zendavik.abook.data.model.Genre_Table;
import com.zendavik.abook.data.model.LastPositions_Table;
import com.zendavik.abook.data.model.Narrators_Table;
import com.zendavik.abook.data.model.Publisher_Table;
import com.zendavik.abook.data.model.app.BookPrefs_Table;
import com.zendavik.abook.data.model.app.SearchRequest_Table;
import com.zendavik.abook.data.model.app.Section_Table;
import com.zendavik.abook.data.model.app.Shelf_Book_Table;
import com.zendavik.abook.data.model.app.Shelf_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

public final class AppDatabase_Database extends DatabaseDefinition {
  public AppDatabase_Database(DatabaseHolder holder) {
    // Book_Table and BookPrefs_Table take the holder as well as the definition; the other adapters
    // take only the definition.
    addModelAdapter(new Book_Table(holder, this), holder);
    addModelAdapter(new Author_Table(this), holder);
    addModelAdapter(new Narrators_Table(this), holder);
    addModelAdapter(new Publisher_Table(this), holder);
    addModelAdapter(new Genre_Table(this), holder);
    addModelAdapter(new Compilation_Table(this), holder);
    addModelAdapter(new Chapter_Table(this), holder);
    addModelAdapter(new ChapterTextBook_Table(this), holder);
    addModelAdapter(new Bookmark_Table(this), holder);
    addModelAdapter(new BookmarkText_Table(this), holder);
    addModelAdapter(new LastPositions_Table(this), holder);
    addModelAdapter(new Book_Author_Table(this), holder);
    addModelAdapter(new Book_Compilation_Table(this), holder);
    addModelAdapter(new Book_Genre_Table(this), holder);
    addModelAdapter(new Book_Narrators_Table(this), holder);
    addModelAdapter(new Book_Publisher_Table(this), holder);
    addModelAdapter(new Book_Series_Table(this), holder);
    addModelAdapter(new BookPrefs_Table(holder, this), holder);
    addModelAdapter(new SearchRequest_Table(this), holder);
    addModelAdapter(new Section_Table(this), holder);
    addModelAdapter(new Shelf_Table(this), holder);
    addModelAdapter(new Shelf_Book_Table(this), holder);
    // Each key is a target version; versions with no entry, such as 6, 17, 18 and 24, simply have
    // no migration.
    addMigration(5, new AppDatabase.M5());
    addMigration(7, new AppDatabase.M7());
    addMigration(8, new AppDatabase.M8());
    // Two migrations share version 9 and three share version 11; each list keeps the order added,
    // so Book comes before Chapter here.
    addMigration(9, new AppDatabase.M9Book());
    addMigration(9, new AppDatabase.M9Chapter());
    addMigration(10, new AppDatabase.M10Book());
    addMigration(11, new AppDatabase.M11Shelf());
    addMigration(11, new AppDatabase.M11Shelf_Book());
    addMigration(11, new AppDatabase.M11Base());
    addMigration(12, new AppDatabase.M12Compilation());
    addMigration(13, new AppDatabase.M13Book());
    addMigration(14, new AppDatabase.M14Book());
    addMigration(15, new AppDatabase.M15Book());
    addMigration(16, new AppDatabase.M16Book());
    addMigration(19, new AppDatabase.M19Book());
    addMigration(20, new AppDatabase.M20Book());
    addMigration(21, new AppDatabase.M21Book());
    addMigration(22, new AppDatabase.M22Book());
    addMigration(23, new AppDatabase.M23LastPositions());
    addMigration(25, new AppDatabase.M25Book());
    addMigration(26, new AppDatabase.M26Book());
    addMigration(27, new AppDatabase.M27Bookmark());
    addMigration(28, new AppDatabase.M28Book());
    addMigration(29, new AppDatabase.M29Book());
    addMigration(30, new AppDatabase.M30Book());
    // The highest key, 31, equals getDatabaseVersion; a new migration needs a higher key and a
    // matching version bump, or it never runs.
    addMigration(31, new AppDatabase.MigrateTo03());
  }

  /**
   * Appends to the list for version, creating it on first use, so several migrations can share one
   * version.
   */
  private void addMigration(int version, Migration migration) {
    List<Migration> migrations = migrationMap.get(version);
    if (migrations == null) {
      migrations = new ArrayList<>();
      migrationMap.put(version, migrations);
    }
    migrations.add(migration);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return AppDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  /**
   * Raising this number is what makes an installed database with a lower version run its pending
   * migrations.
   */
  @Override
  public final int getDatabaseVersion() {
    return 31;
  }

  /**
   * DBFlow names the database file from this, so changing it would leave existing data in the old
   * file.
   */
  @Override
  public final String getDatabaseName() {
    return "AppDatabase";
  }
}
