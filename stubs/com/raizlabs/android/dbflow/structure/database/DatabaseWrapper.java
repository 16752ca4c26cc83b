// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.structure.database;

/** The database operations used by queries, savers and migrations. */
public interface DatabaseWrapper {

  void execSQL(String query);

  void beginTransaction();

  void setTransactionSuccessful();

  void endTransaction();

  int getVersion();

  DatabaseStatement compileStatement(String rawQuery);

  FlowCursor rawQuery(String query, String[] selectionArgs);
}
