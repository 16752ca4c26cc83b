// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

/** WHERE conditions, ORDER BY, LIMIT and OFFSET after a FROM or an UPDATE ... SET. */
public class Where<T> extends BaseModelQueriable<T> {

  private final BaseQueriable<T> base;

  private final OperatorGroup group = OperatorGroup.nonGroupingClause();

  private final List<String> orderBys = new ArrayList<>();

  private int limit = -1;

  private int offset = -1;

  Where(BaseQueriable<T> base, SQLOperator... conditions) {
    super(base.getTable());
    this.base = base;
    group.andAll(conditions);
  }

  public Where<T> and(SQLOperator condition) {
    group.and(condition);
    return this;
  }

  public Where<T> or(SQLOperator condition) {
    group.or(condition);
    return this;
  }

  public Where<T> orderBy(IProperty property, boolean ascending) {
    orderBys.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
    return this;
  }

  public Where<T> limit(int count) {
    limit = count;
    return this;
  }

  public Where<T> offset(int offset) {
    this.offset = offset;
    return this;
  }

  @Override
  boolean isCountQuery() {
    return base.isCountQuery();
  }

  @Override
  public String getQuery() {
    StringBuilder query = new StringBuilder(base.getQuery());
    if (!group.isEmpty()) query.append(" WHERE ").append(group.getQuery());
    if (!orderBys.isEmpty()) query.append(" ORDER BY ").append(String.join(",", orderBys));
    // Unlike DBFlow, which writes OFFSET alone, an offset without a limit adds LIMIT -1 here, so
    // offset(5) gives " LIMIT -1 OFFSET 5", which SQLite reads as no row limit.
    if (limit >= 0 || offset >= 0) query.append(" LIMIT ").append(limit);
    if (offset >= 0) query.append(" OFFSET ").append(offset);
    return query.toString();
  }
}
