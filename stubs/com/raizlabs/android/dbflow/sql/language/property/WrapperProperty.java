// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column holding a model type V stored as T (an enum stored by name, for one). */
public class WrapperProperty<T, V> extends Property<V> {

  public WrapperProperty(Class<?> table, String columnName) {
    super(table, columnName, false);
  }

  private WrapperProperty(Class<?> table, String columnName, boolean withTable) {
    super(table, columnName, withTable);
  }

  @Override
  public WrapperProperty<T, V> withTable() {
    return new WrapperProperty<>(getTable(), getCursorKey(), true);
  }
}
