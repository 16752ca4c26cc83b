// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;

/** INNER JOIN of table J into a FROM of table T; on(...) returns to the FROM. */
public class Join<J, T> implements Query {

  private final From<T> from;

  private final Class<J> table;

  private final OperatorGroup onGroup = OperatorGroup.nonGroupingClause();

  Join(From<T> from, Class<J> table) {
    this.from = from;
    this.table = table;
  }

  public From<T> on(SQLOperator... onConditions) {
    onGroup.andAll(onConditions);
    return from;
  }

  @Override
  public String getQuery() {
    String query = "INNER JOIN " + FlowManager.getTableName(table);
    return onGroup.isEmpty() ? query : query + " ON " + onGroup.getQuery();
  }
}
