// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SQLite database. A subclass registers its adapters with {@link #addModelAdapter} and fills
 * {@link #migrationMap} (version to migrations, run in list order) in its constructor. The file is
 * {@code getDatabaseName() + ".db"} in the app's database folder.
 */
public abstract class DatabaseDefinition {

  protected final Map<Integer, List<Migration>> migrationMap = new HashMap<>();

  private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();

  private SQLiteOpenHelper helper;

  private DatabaseWrapper database;

  protected <T> void addModelAdapter(ModelAdapter<T> modelAdapter, DatabaseHolder holder) {
    holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
    modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
  }

  public abstract Class<?> getAssociatedDatabaseClassFile();

  public abstract boolean isForeignKeysSupported();

  public abstract boolean backupEnabled();

  public abstract boolean areConsistencyChecksEnabled();

  public abstract int getDatabaseVersion();

  public abstract String getDatabaseName();

  public String getDatabaseFileName() {
    return getDatabaseName() + ".db";
  }

  @SuppressWarnings("unchecked")
  public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
    return (ModelAdapter<T>) modelAdapters.get(table);
  }

  /** Opens (creating or upgrading it first if needed) and returns the database. */
  public synchronized DatabaseWrapper getWritableDatabase() {
    if (database == null) {
      helper = new OpenHelper();
      database = AndroidDatabase.from(helper.getWritableDatabase());
    }
    return database;
  }

  synchronized void close() {
    if (helper != null) helper.close();
    helper = null;
    database = null;
  }

  /**
   * Creates the missing tables, then runs the migrations of versions oldVersion+1..newVersion in
   * order, all in one transaction.
   */
  private void createAndMigrate(DatabaseWrapper db, int oldVersion, int newVersion) {
    db.beginTransaction();
    try {
      for (ModelAdapter<?> adapter : modelAdapters.values()) {
        String creation = adapter.getCreationQuery();
        if (creation.regionMatches(true, 0, "CREATE TABLE ", 0, 13)
            && !creation.regionMatches(true, 13, "IF NOT EXISTS", 0, 13)) {
          creation = "CREATE TABLE IF NOT EXISTS " + creation.substring(13);
        }
        db.execSQL(creation);
      }
      for (Map.Entry<Integer, List<Migration>> entry : new TreeMap<>(migrationMap).entrySet()) {
        if (entry.getKey() <= oldVersion || entry.getKey() > newVersion) continue;
        for (Migration migration : entry.getValue()) {
          migration.onPreMigrate();
          migration.migrate(db);
          migration.onPostMigrate();
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  private final class OpenHelper extends SQLiteOpenHelper {

    OpenHelper() {
      super(FlowManager.getContext(), getDatabaseFileName(), null, getDatabaseVersion());
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
      if (isForeignKeysSupported()) db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      createAndMigrate(AndroidDatabase.from(db), -1, getDatabaseVersion());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      createAndMigrate(AndroidDatabase.from(db), oldVersion, newVersion);
    }
  }
}
