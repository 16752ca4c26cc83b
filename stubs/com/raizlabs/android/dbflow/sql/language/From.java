// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/** The FROM part of a SELECT or DELETE, with its joins. Queriable as it stands. */
public class From<T> extends BaseModelQueriable<T> {

  private final Query head;

  private final List<Join<?, T>> joins = new ArrayList<>();

  From(Query head, Class<T> table) {
    super(table);
    this.head = head;
  }

  public <J> Join<J, T> innerJoin(Class<J> table) {
    Join<J, T> join = new Join<>(this, table);
    joins.add(join);
    return join;
  }

  public Where<T> where(SQLOperator... conditions) {
    return new Where<>(this, conditions);
  }

  public Where<T> orderBy(IProperty property, boolean ascending) {
    return where().orderBy(property, ascending);
  }

  public Where<T> limit(int count) {
    return where().limit(count);
  }

  public Where<T> offset(int offset) {
    return where().offset(offset);
  }

  @Override
  boolean isCountQuery() {
    return head instanceof Select && ((Select) head).isCount();
  }

  @Override
  public String getQuery() {
    StringBuilder query = new StringBuilder(head.getQuery())
        .append(" FROM ").append(FlowManager.getTableName(getTable()));
    for (Join<?, T> join : joins) query.append(' ').append(join.getQuery());
    return query.toString();
  }
}
