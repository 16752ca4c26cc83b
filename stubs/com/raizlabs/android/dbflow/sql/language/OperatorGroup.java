// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined by AND / OR; a clause() renders in parentheses when nested. */
public class OperatorGroup implements SQLOperator, Query {

  private final List<SQLOperator> conditions = new ArrayList<>();

  private final List<String> separators = new ArrayList<>();

  private final boolean grouped;

  private OperatorGroup(boolean grouped) {
    this.grouped = grouped;
  }

  public static OperatorGroup clause() {
    return new OperatorGroup(true);
  }

  static OperatorGroup nonGroupingClause() {
    return new OperatorGroup(false);
  }

  public OperatorGroup and(SQLOperator condition) {
    return add(" AND ", condition);
  }

  public OperatorGroup or(SQLOperator condition) {
    return add(" OR ", condition);
  }

  OperatorGroup andAll(SQLOperator... conditions) {
    for (SQLOperator condition : conditions) and(condition);
    return this;
  }

  private OperatorGroup add(String separator, SQLOperator condition) {
    conditions.add(condition);
    separators.add(separator);
    return this;
  }

  public List<SQLOperator> getConditions() {
    return conditions;
  }

  boolean isEmpty() {
    return conditions.isEmpty();
  }

  @Override
  public void appendConditionToQuery(StringBuilder queryBuilder) {
    if (grouped) queryBuilder.append('(');
    for (int i = 0; i < conditions.size(); i++) {
      if (i > 0) queryBuilder.append(separators.get(i));
      conditions.get(i).appendConditionToQuery(queryBuilder);
    }
    if (grouped) queryBuilder.append(')');
  }

  @Override
  public String getQuery() {
    StringBuilder builder = new StringBuilder();
    appendConditionToQuery(builder);
    return builder.toString();
  }

  @Override
  public String toString() {
    return getQuery();
  }
}
