// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.structure.database;

/** A compiled statement; the adapters bind model values into it. Indexes start at 1. */
public interface DatabaseStatement {

  void bindString(int index, String value);

  void bindNull(int index);

  void bindLong(int index, long value);

  void bindDouble(int index, double value);

  void bindBlob(int index, byte[] value);

  /** Runs an INSERT and returns the new row id, or -1. */
  long executeInsert();

  /** Runs an UPDATE or DELETE and returns the number of rows changed. */
  long executeUpdateDelete();

  void close();

  default void bindStringOrNull(int index, String value) {
    if (value != null) bindString(index, value); else bindNull(index);
  }

  default void bindNumberOrNull(int index, Number value) {
    if (value == null) bindNull(index);
    else if (value instanceof Double || value instanceof Float) bindDouble(index, value.doubleValue());
    else bindLong(index, value.longValue());
  }

  default void bindDoubleOrNull(int index, Double value) {
    if (value != null) bindDouble(index, value); else bindNull(index);
  }

  default void bindFloatOrNull(int index, Float value) {
    if (value != null) bindDouble(index, value); else bindNull(index);
  }

  default void bindBlobOrNull(int index, byte[] value) {
    if (value != null) bindBlob(index, value); else bindNull(index);
  }
}
