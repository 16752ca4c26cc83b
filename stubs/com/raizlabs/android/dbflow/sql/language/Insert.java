// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

/** INSERT [OR IGNORE] INTO a table the columns and values of column=value operators. */
public class Insert<T> extends BaseQueriable<T> {

  private final List<Operator<?>> values = new ArrayList<>();

  private boolean orIgnore;

  Insert(Class<T> table) {
    super(table);
  }

  public Insert<T> columnValues(SQLOperator... columnValues) {
    for (SQLOperator operator : columnValues) {
      if (!(operator instanceof Operator)) throw new IllegalArgumentException("Not a column=value operator: " + operator);
      values.add((Operator<?>) operator);
    }
    return this;
  }

  public Insert<T> orIgnore() {
    orIgnore = true;
    return this;
  }

  @Override
  public String getQuery() {
    StringBuilder columns = new StringBuilder();
    StringBuilder sqlValues = new StringBuilder();
    for (Operator<?> operator : values) {
      if (columns.length() > 0) {
        columns.append(',');
        sqlValues.append(',');
      }
      columns.append(operator.columnName());
      sqlValues.append(operator.valueQuery());
    }
    return "INSERT " + (orIgnore ? "OR IGNORE " : "") + "INTO " + FlowManager.getTableName(getTable())
        + (values.isEmpty() ? " DEFAULT VALUES" : "(" + columns + ") VALUES (" + sqlValues + ")");
  }
}
