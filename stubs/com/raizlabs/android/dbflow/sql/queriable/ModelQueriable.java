// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

/** A query whose rows load into models of its table through the table's ModelAdapter. */
public interface ModelQueriable<T> extends Query {

  /** All rows, as a mutable list. */
  List<T> queryList();

  List<T> queryList(DatabaseWrapper databaseWrapper);

  /** The first row, or null. */
  T querySingle();

  T querySingle(DatabaseWrapper databaseWrapper);
}
