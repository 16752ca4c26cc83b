// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/** {@link DatabaseWrapper} over an open {@link SQLiteDatabase}. */
public class AndroidDatabase implements DatabaseWrapper {

  private final SQLiteDatabase database;

  private AndroidDatabase(SQLiteDatabase database) {
    this.database = database;
  }

  public static AndroidDatabase from(SQLiteDatabase database) {
    return new AndroidDatabase(database);
  }

  @Override
  public void execSQL(String query) {
    database.execSQL(query);
  }

  @Override
  public void beginTransaction() {
    database.beginTransaction();
  }

  @Override
  public void setTransactionSuccessful() {
    database.setTransactionSuccessful();
  }

  @Override
  public void endTransaction() {
    database.endTransaction();
  }

  @Override
  public int getVersion() {
    return database.getVersion();
  }

  @Override
  public DatabaseStatement compileStatement(String rawQuery) {
    return new AndroidDatabaseStatement(database.compileStatement(rawQuery));
  }

  @Override
  public FlowCursor rawQuery(String query, String[] selectionArgs) {
    return FlowCursor.from(database.rawQuery(query, selectionArgs));
  }
}
