// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;

/** DELETE FROM a table; add conditions with where(...), then execute(). */
public class Delete implements Query {

  public <T> From<T> from(Class<T> table) {
    return new From<>(this, table);
  }

  @Override
  public String getQuery() {
    return "DELETE";
  }
}
