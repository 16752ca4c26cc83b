// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@code column <operation> value}: a WHERE/ON condition, or a SET/INSERT assignment. Values are
 * written as escaped SQL literals (see {@link #convertValueToString}).
 */
public class Operator<T> implements SQLOperator {

  private final Property<?> column;

  private final TypeConverter converter;

  private String operation = "";

  private Object value;

  private Operator(Property<?> column, TypeConverter converter) {
    this.column = column;
    this.converter = converter;
  }

  public static <T> Operator<T> op(Property<?> column) {
    return new Operator<>(column, null);
  }

  /** An operator whose values go through the converter first. */
  public static <T> Operator<T> op(Property<?> column, TypeConverter converter) {
    return new Operator<>(column, converter);
  }

  private Operator<T> set(String operation, Object value) {
    this.operation = operation;
    this.value = value;
    return this;
  }

  public Operator<T> eq(T value) {
    return set("=", value);
  }

  public Operator<T> eq(Query column) {
    return set("=", column);
  }

  public Operator<T> is(T value) {
    return set(" IS ", value);
  }

  public Operator<T> notEq(T value) {
    return set("!=", value);
  }

  public Operator<T> like(String pattern) {
    return set(" LIKE ", DatabaseUtils.sqlEscapeString(pattern));
  }

  public Operator<T> in(Collection<T> values) {
    StringBuilder list = new StringBuilder("(");
    for (T item : values) {
      if (list.length() > 1) list.append(',');
      list.append(sqlValue(item));
    }
    return set(" IN ", list.append(')').toString());
  }

  /** The quoted bare column name. */
  String columnName() {
    return QueryBuilder.quoteIfNeeded(column.getCursorKey());
  }

  /** The value as SQL text (LIKE patterns and IN lists are rendered when set). */
  String valueQuery() {
    return operation.equals(" LIKE ") || operation.equals(" IN ") ? (String) value : sqlValue(value);
  }

  @SuppressWarnings("unchecked")
  private String sqlValue(Object item) {
    if (converter != null && item != null && !(item instanceof Query)) item = converter.getDBValue(item);
    return convertValueToString(item);
  }

  @Override
  public void appendConditionToQuery(StringBuilder queryBuilder) {
    queryBuilder.append(column.getQuery()).append(operation).append(valueQuery());
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    appendConditionToQuery(builder);
    return builder.toString();
  }

  /**
   * A value as an SQL literal: NULL, numbers as they are, Booleans as 1/0, Strings quoted and
   * escaped, byte arrays as X'..' blobs, a column or query as its SQL, and any other object
   * through the global type converter registered for its class, else by enum name or toString().
   */
  @SuppressWarnings("unchecked")
  private static String convertValueToString(Object value) {
    if (value == null) return "NULL";
    if (value instanceof Query) return ((Query) value).getQuery();
    if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
    if (value instanceof Number) return value.toString();
    if (value instanceof String) return DatabaseUtils.sqlEscapeString((String) value);
    if (value instanceof byte[]) {
      StringBuilder hex = new StringBuilder("X'");
      for (byte b : (byte[]) value) hex.append(String.format("%02X", b & 0xff));
      return hex.append('\'').toString();
    }
    TypeConverter converter = FlowManager.getTypeConverterForClass(value.getClass());
    if (converter != null) return convertValueToString(converter.getDBValue(value));
    if (value instanceof Enum) return DatabaseUtils.sqlEscapeString(((Enum<?>) value).name());
    return DatabaseUtils.sqlEscapeString(value.toString());
  }
}
