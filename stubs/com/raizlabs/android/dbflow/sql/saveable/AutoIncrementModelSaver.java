// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * For tables with an AUTOINCREMENT key: inserts with the adapter's insert statement (which leaves
 * the id column out), then gives the new row id to the model through updateAutoIncrement.
 */
public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

  @Override
  public long insert(T model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    if (id > -1) getModelAdapter().updateAutoIncrement(model, id);
    return id;
  }
}
