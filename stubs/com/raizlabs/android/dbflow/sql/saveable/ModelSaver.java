// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Writes one model with its adapter's statements: save = update if it exists, else insert. */
public class ModelSaver<T> {

  private ModelAdapter<T> modelAdapter;

  public void setModelAdapter(ModelAdapter<T> modelAdapter) {
    this.modelAdapter = modelAdapter;
  }

  public ModelAdapter<T> getModelAdapter() {
    return modelAdapter;
  }

  protected DatabaseWrapper getWritableDatabase() {
    return FlowManager.getWritableDatabaseForTable(modelAdapter.getModelClass());
  }

  public boolean save(T model) {
    return save(model, getWritableDatabase());
  }

  public boolean save(T model, DatabaseWrapper wrapper) {
    boolean saved = modelAdapter.exists(model, wrapper) && update(model, wrapper);
    return saved || insert(model, wrapper) > -1;
  }

  public long insert(T model) {
    return insert(model, getWritableDatabase());
  }

  /** Runs the adapter's insert statement; returns the new row id, or -1. */
  public long insert(T model, DatabaseWrapper wrapper) {
    DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getInsertStatementQuery());
    try {
      modelAdapter.bindToInsertStatement(statement, model);
      return statement.executeInsert();
    } finally {
      statement.close();
    }
  }

  public boolean update(T model) {
    return update(model, getWritableDatabase());
  }

  public boolean update(T model, DatabaseWrapper wrapper) {
    DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
    try {
      modelAdapter.bindToUpdateStatement(statement, model);
      return statement.executeUpdateDelete() > 0;
    } finally {
      statement.close();
    }
  }

  public boolean delete(T model) {
    return delete(model, getWritableDatabase());
  }

  /** Deletes the model's row; on success an auto-increment id is reset to 0. */
  public boolean delete(T model, DatabaseWrapper wrapper) {
    DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
    try {
      modelAdapter.bindToDeleteStatement(statement, model);
      boolean deleted = statement.executeUpdateDelete() > 0;
      if (deleted) modelAdapter.updateAutoIncrement(model, 0);
      return deleted;
    } finally {
      statement.close();
    }
  }
}
