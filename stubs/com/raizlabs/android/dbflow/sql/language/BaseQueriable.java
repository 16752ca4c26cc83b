// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** A statement on one table; without a wrapper it runs on that table's database. */
public abstract class BaseQueriable<T> implements Query {

  private final Class<T> table;

  protected BaseQueriable(Class<T> table) {
    this.table = table;
  }

  public Class<T> getTable() {
    return table;
  }

  /** True when the statement already is a SELECT COUNT. */
  boolean isCountQuery() {
    return false;
  }

  protected DatabaseWrapper getDatabase() {
    return FlowManager.getWritableDatabaseForTable(table);
  }

  public FlowCursor query() {
    return query(getDatabase());
  }

  public FlowCursor query(DatabaseWrapper databaseWrapper) {
    return databaseWrapper.rawQuery(getQuery(), null);
  }

  /** The number of rows the query gives (or the COUNT it selects). */
  public long count() {
    return count(getDatabase());
  }

  public long count(DatabaseWrapper databaseWrapper) {
    String query = isCountQuery() ? getQuery() : "SELECT COUNT(*) FROM (" + getQuery() + ")";
    try (FlowCursor cursor = databaseWrapper.rawQuery(query, null)) {
      return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
    }
  }

  public boolean hasData() {
    return hasData(getDatabase());
  }

  public boolean hasData(DatabaseWrapper databaseWrapper) {
    return count(databaseWrapper) > 0;
  }

  public void execute() {
    execute(getDatabase());
  }

  public void execute(DatabaseWrapper databaseWrapper) {
    String query = getQuery();
    if (query.regionMatches(true, 0, "SELECT", 0, 6)) query(databaseWrapper).close();
    else databaseWrapper.execSQL(query);
  }

  @Override
  public String toString() {
    return getQuery();
  }
}
