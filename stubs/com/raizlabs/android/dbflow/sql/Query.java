// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql;

/** Anything that renders to SQL text. */
public interface Query {
  String getQuery();
}
