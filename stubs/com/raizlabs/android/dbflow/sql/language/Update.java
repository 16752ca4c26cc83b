// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;

/** UPDATE of a table; set(...) gives the assignments. */
public class Update<T> implements Query {

  private final Class<T> table;

  Update(Class<T> table) {
    this.table = table;
  }

  public Set<T> set(SQLOperator... assignments) {
    return new Set<>(this, table, assignments);
  }

  @Override
  public String getQuery() {
    return "UPDATE " + FlowManager.getTableName(table);
  }
}
