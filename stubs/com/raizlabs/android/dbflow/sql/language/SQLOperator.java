// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

/** A condition or an assignment that renders itself into a query. */
public interface SQLOperator {

  void appendConditionToQuery(StringBuilder queryBuilder);
}
