// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A SELECT whose rows load through the table's ModelAdapter.loadFromCursor. */
public abstract class BaseModelQueriable<T> extends BaseQueriable<T> implements ModelQueriable<T> {

  protected BaseModelQueriable(Class<T> table) {
    super(table);
  }

  @Override
  public List<T> queryList() {
    return queryList(getDatabase());
  }

  @Override
  public List<T> queryList(DatabaseWrapper databaseWrapper) {
    ModelAdapter<T> adapter = FlowManager.getModelAdapter(getTable());
    List<T> models = new ArrayList<>();
    try (FlowCursor cursor = query(databaseWrapper)) {
      while (cursor.moveToNext()) models.add(adapter.loadFromCursor(cursor));
    }
    return models;
  }

  @Override
  public T querySingle() {
    return querySingle(getDatabase());
  }

  @Override
  public T querySingle(DatabaseWrapper databaseWrapper) {
    ModelAdapter<T> adapter = FlowManager.getModelAdapter(getTable());
    try (FlowCursor cursor = query(databaseWrapper)) {
      return cursor.moveToFirst() ? adapter.loadFromCursor(cursor) : null;
    }
  }
}
