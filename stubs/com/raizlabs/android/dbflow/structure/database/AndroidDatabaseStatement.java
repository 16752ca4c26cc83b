// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/** {@link DatabaseStatement} over a {@link SQLiteStatement}. */
public class AndroidDatabaseStatement implements DatabaseStatement {

  private final SQLiteStatement statement;

  AndroidDatabaseStatement(SQLiteStatement statement) {
    this.statement = statement;
  }

  @Override
  public void bindString(int index, String value) {
    statement.bindString(index, value);
  }

  @Override
  public void bindNull(int index) {
    statement.bindNull(index);
  }

  @Override
  public void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  @Override
  public void bindDouble(int index, double value) {
    statement.bindDouble(index, value);
  }

  @Override
  public void bindBlob(int index, byte[] value) {
    statement.bindBlob(index, value);
  }

  @Override
  public long executeInsert() {
    return statement.executeInsert();
  }

  @Override
  public long executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  @Override
  public void close() {
    statement.close();
  }
}
