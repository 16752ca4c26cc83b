// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

/** UPDATE ... SET column=value,...; where(...) narrows it, execute() runs it. */
public class Set<T> extends BaseQueriable<T> {

  private final Update<T> update;

  private final SQLOperator[] assignments;

  Set(Update<T> update, Class<T> table, SQLOperator... assignments) {
    super(table);
    this.update = update;
    this.assignments = assignments;
  }

  public Where<T> where(SQLOperator... conditions) {
    return new Where<>(this, conditions);
  }

  @Override
  public String getQuery() {
    StringBuilder query = new StringBuilder(update.getQuery()).append(" SET ");
    for (int i = 0; i < assignments.length; i++) {
      if (i > 0) query.append(',');
      assignments[i].appendConditionToQuery(query);
    }
    return query.toString();
  }
}
