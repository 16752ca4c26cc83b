// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.Query;

/** A column reference; {@link #getQuery()} gives its quoted name. */
public interface IProperty<P> extends Query {

  /** The same column, qualified with its table name. */
  P withTable();

  Class<?> getTable();
}
