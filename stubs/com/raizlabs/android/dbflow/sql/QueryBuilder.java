// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql;

/** Identifier quoting helpers (backticks, as in the generated adapters). */
public class QueryBuilder {

  public static String quoteIfNeeded(String name) {
    return name == null || isQuoted(name) ? name : "`" + name + "`";
  }

  public static String stripQuotes(String name) {
    return name != null && isQuoted(name) ? name.substring(1, name.length() - 1) : name;
  }

  private static boolean isQuoted(String name) {
    return name.length() > 1 && name.startsWith("`") && name.endsWith("`");
  }
}
