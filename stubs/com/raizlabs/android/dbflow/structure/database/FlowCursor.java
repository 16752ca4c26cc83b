// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor with null-safe getters: a column that is absent from the result (a subset select)
 * or NULL gives the default (0, false or null, or the default passed).
 */
public class FlowCursor extends CursorWrapper {

  private FlowCursor(Cursor cursor) {
    super(cursor);
  }

  public static FlowCursor from(Cursor cursor) {
    return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
  }

  private boolean has(int index) {
    return index != -1 && !isNull(index);
  }

  public String getStringOrDefault(int index) {
    return has(index) ? getString(index) : null;
  }

  public String getStringOrDefault(String columnName) {
    return getStringOrDefault(getColumnIndex(columnName));
  }

  public String getStringOrDefault(String columnName, String defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? getString(index) : defValue;
  }

  public int getIntOrDefault(int index) {
    return has(index) ? getInt(index) : 0;
  }

  public int getIntOrDefault(String columnName) {
    return getIntOrDefault(getColumnIndex(columnName));
  }

  public Integer getIntOrDefault(String columnName, Integer defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? (Integer) getInt(index) : defValue;
  }

  public long getLongOrDefault(int index) {
    return has(index) ? getLong(index) : 0L;
  }

  public long getLongOrDefault(String columnName) {
    return getLongOrDefault(getColumnIndex(columnName));
  }

  public Long getLongOrDefault(String columnName, Long defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? (Long) getLong(index) : defValue;
  }

  public float getFloatOrDefault(int index) {
    return has(index) ? getFloat(index) : 0f;
  }

  public float getFloatOrDefault(String columnName) {
    return getFloatOrDefault(getColumnIndex(columnName));
  }

  public Float getFloatOrDefault(String columnName, Float defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? (Float) getFloat(index) : defValue;
  }

  public double getDoubleOrDefault(int index) {
    return has(index) ? getDouble(index) : 0d;
  }

  public double getDoubleOrDefault(String columnName) {
    return getDoubleOrDefault(getColumnIndex(columnName));
  }

  public Double getDoubleOrDefault(String columnName, Double defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? (Double) getDouble(index) : defValue;
  }

  public boolean getBooleanOrDefault(int index) {
    return has(index) && getInt(index) == 1;
  }

  public boolean getBooleanOrDefault(String columnName) {
    return getBooleanOrDefault(getColumnIndex(columnName));
  }

  public Boolean getBooleanOrDefault(String columnName, Boolean defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? (Boolean) (getInt(index) == 1) : defValue;
  }

  public byte[] getBlobOrDefault(int index) {
    return has(index) ? getBlob(index) : null;
  }

  public byte[] getBlobOrDefault(String columnName) {
    return getBlobOrDefault(getColumnIndex(columnName));
  }

  public byte[] getBlobOrDefault(String columnName, byte[] defValue) {
    int index = getColumnIndex(columnName);
    return has(index) ? getBlob(index) : defValue;
  }
}
