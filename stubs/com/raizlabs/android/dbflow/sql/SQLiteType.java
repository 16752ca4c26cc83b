// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql;

/** Column affinities used by migrations. */
public enum SQLiteType {
  INTEGER, REAL, TEXT, BLOB
}
