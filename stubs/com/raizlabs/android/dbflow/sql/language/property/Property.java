// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

/** A column of a model's table; its methods build conditions and assignments. */
public class Property<T> implements IProperty<Property<T>> {

  private final Class<?> table;

  private final String columnName;

  private final boolean withTable;

  public Property(Class<?> table, String columnName) {
    this(table, columnName, false);
  }

  protected Property(Class<?> table, String columnName, boolean withTable) {
    this.table = table;
    this.columnName = QueryBuilder.stripQuotes(columnName);
    this.withTable = withTable;
  }

  @Override
  public Class<?> getTable() {
    return table;
  }

  /** The bare column name, as a cursor knows it. */
  public String getCursorKey() {
    return columnName;
  }

  @Override
  public Property<T> withTable() {
    return new Property<>(table, columnName, true);
  }

  @Override
  public String getQuery() {
    String quoted = QueryBuilder.quoteIfNeeded(columnName);
    return withTable ? FlowManager.getTableName(table) + "." + quoted : quoted;
  }

  @Override
  public String toString() {
    return getQuery();
  }

  protected Operator<T> getOperator() {
    return Operator.op(this);
  }

  public Operator<T> eq(T value) {
    return getOperator().eq(value);
  }

  public Operator<T> eq(IProperty property) {
    return getOperator().eq(property);
  }

  public Operator<T> is(T value) {
    return getOperator().is(value);
  }

  public Operator<T> notEq(T value) {
    return getOperator().notEq(value);
  }

  public Operator<T> like(String value) {
    return getOperator().like(value);
  }

  public Operator<T> in(Collection<T> values) {
    return getOperator().in(values);
  }
}
