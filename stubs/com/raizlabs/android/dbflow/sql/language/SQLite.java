// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/** Starts the query builders. */
public class SQLite {

  public static Select select(IProperty... properties) {
    return new Select(properties);
  }

  public static Select selectCountOf(IProperty... properties) {
    return new Select(true, properties);
  }

  public static <T> Update<T> update(Class<T> table) {
    return new Update<>(table);
  }

  public static <T> Insert<T> insert(Class<T> table) {
    return new Insert<>(table);
  }

  public static Delete delete() {
    return new Delete();
  }

  public static <T> From<T> delete(Class<T> table) {
    return delete().from(table);
  }
}
