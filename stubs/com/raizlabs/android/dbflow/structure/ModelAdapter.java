// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

/**
 * The table adapter of a model class, in DBFlow's generated form (the project's {@code X_Table}
 * classes extend it). The single-model operations go through the ModelSaver; the *All forms run
 * them for each model in one transaction.
 */
public abstract class ModelAdapter<T> {

  private final DatabaseDefinition databaseDefinition;

  private ModelSaver<T> modelSaver;

  public ModelAdapter(DatabaseDefinition databaseDefinition) {
    this.databaseDefinition = databaseDefinition;
  }

  public abstract Class<T> getModelClass();

  public abstract T newInstance();

  /** The quoted table name. */
  public abstract String getTableName();

  public abstract Property getProperty(String columnName);

  public abstract IProperty[] getAllColumnProperties();

  public abstract void loadFromCursor(FlowCursor cursor, T model);

  public abstract boolean exists(T model, DatabaseWrapper wrapper);

  public abstract OperatorGroup getPrimaryConditionClause(T model);

  public abstract String getCreationQuery();

  public abstract String getCompiledStatementQuery();

  public abstract String getUpdateStatementQuery();

  public abstract String getDeleteStatementQuery();

  public abstract void bindToInsertValues(ContentValues values, T model);

  public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

  public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

  public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

  public ConflictAction getInsertOnConflictAction() {
    return ConflictAction.ABORT;
  }

  /** The INSERT used by insert(); tables without an auto-increment key insert every column. */
  public String getInsertStatementQuery() {
    return getCompiledStatementQuery();
  }

  public void bindToInsertStatement(DatabaseStatement statement, T model) {
    bindToInsertStatement(statement, model, 0);
  }

  public void bindToContentValues(ContentValues values, T model) {
    bindToInsertValues(values, model);
  }

  public void bindToStatement(DatabaseStatement statement, T model) {
    bindToInsertStatement(statement, model, 0);
  }

  public void updateAutoIncrement(T model, Number id) {
  }

  public Number getAutoIncrementingId(T model) {
    // Throws UnsupportedOperationException in this stub, where DBFlow throws its own
    // InvalidDBConfiguration for a model without a single auto-increment key.
    throw new UnsupportedOperationException(getModelClass() + " has no auto-increment key");
  }

  public String getAutoIncrementingColumnName() {
    throw new UnsupportedOperationException(getModelClass() + " has no auto-increment key");
  }

  public ModelSaver<T> createSingleModelSaver() {
    return new ModelSaver<>();
  }

  public ModelSaver<T> getModelSaver() {
    if (modelSaver == null) {
      modelSaver = createSingleModelSaver();
      modelSaver.setModelAdapter(this);
    }
    return modelSaver;
  }

  /** A new model loaded from the cursor's current row. */
  public T loadFromCursor(FlowCursor cursor) {
    T model = newInstance();
    loadFromCursor(cursor, model);
    return model;
  }

  public boolean exists(T model) {
    return exists(model, databaseDefinition.getWritableDatabase());
  }

  public boolean save(T model) {
    // Writes go through this stub's ModelSaver, which saves no foreign-key children and sends no
    // model-change notification, unlike DBFlow's saver, which does both around each save, insert,
    // update and delete.
    return getModelSaver().save(model);
  }

  public boolean save(T model, DatabaseWrapper wrapper) {
    return getModelSaver().save(model, wrapper);
  }

  /** Returns the new row id, or -1. */
  public long insert(T model) {
    return getModelSaver().insert(model);
  }

  public long insert(T model, DatabaseWrapper wrapper) {
    return getModelSaver().insert(model, wrapper);
  }

  public boolean update(T model) {
    return getModelSaver().update(model);
  }

  public boolean update(T model, DatabaseWrapper wrapper) {
    return getModelSaver().update(model, wrapper);
  }

  public boolean delete(T model) {
    return getModelSaver().delete(model);
  }

  public boolean delete(T model, DatabaseWrapper wrapper) {
    return getModelSaver().delete(model, wrapper);
  }

  private interface Action<T> {
    void run(ModelSaver<T> saver, T model, DatabaseWrapper wrapper);
  }

  /**
   * Each *All call here runs in one transaction on the given wrapper, so an exception from any
   * model rolls back the whole batch; DBFlow's ListModelSaver instead loops over the models with
   * reused compiled statements and opens no transaction of its own.
   */
  private void forAll(Action<T> action, Collection<T> models, DatabaseWrapper wrapper) {
    wrapper.beginTransaction();
    try {
      for (T model : models) action.run(getModelSaver(), model, wrapper);
      wrapper.setTransactionSuccessful();
    } finally {
      wrapper.endTransaction();
    }
  }

  public void saveAll(Collection<T> models) {
    saveAll(models, databaseDefinition.getWritableDatabase());
  }

  public void saveAll(Collection<T> models, DatabaseWrapper wrapper) {
    forAll(ModelSaver::save, models, wrapper);
  }

  public void insertAll(Collection<T> models) {
    insertAll(models, databaseDefinition.getWritableDatabase());
  }

  public void insertAll(Collection<T> models, DatabaseWrapper wrapper) {
    forAll(ModelSaver::insert, models, wrapper);
  }

  public void updateAll(Collection<T> models) {
    updateAll(models, databaseDefinition.getWritableDatabase());
  }

  public void updateAll(Collection<T> models, DatabaseWrapper wrapper) {
    forAll(ModelSaver::update, models, wrapper);
  }

  public void deleteAll(Collection<T> models) {
    deleteAll(models, databaseDefinition.getWritableDatabase());
  }

  public void deleteAll(Collection<T> models, DatabaseWrapper wrapper) {
    forAll(ModelSaver::delete, models, wrapper);
  }
}
