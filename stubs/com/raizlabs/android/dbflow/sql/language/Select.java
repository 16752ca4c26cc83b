// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** SELECT [DISTINCT] of the given columns (all when none), or SELECT COUNT(...). */
public class Select implements Query {

  private final IProperty[] properties;

  private final boolean count;

  private boolean distinct;

  public Select(IProperty... properties) {
    this(false, properties);
  }

  Select(boolean count, IProperty... properties) {
    this.count = count;
    this.properties = properties;
  }

  public Select distinct() {
    distinct = true;
    return this;
  }

  public <T> From<T> from(Class<T> table) {
    return new From<>(this, table);
  }

  boolean isCount() {
    return count;
  }

  @Override
  public String getQuery() {
    StringBuilder columns = new StringBuilder();
    for (IProperty property : properties) {
      if (columns.length() > 0) columns.append(',');
      columns.append(property.getQuery());
    }
    String list = columns.length() > 0 ? columns.toString() : "*";
    return "SELECT " + (distinct ? "DISTINCT " : "") + (count ? "COUNT(" + list + ")" : list);
  }

  @Override
  public String toString() {
    return getQuery();
  }
}
