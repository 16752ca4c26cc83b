// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

/**
 * A column whose model values (V) are stored as T: the values given to its conditions go through
 * the converter that the getter finds (looked up when the condition is built).
 */
public class TypeConvertedProperty<T, V> extends Property<V> {

  public interface TypeConverterGetter {
    TypeConverter getTypeConverter(Class<?> modelClass);
  }

  private final boolean convertToDB;

  private final TypeConverterGetter getter;

  public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
    this(table, columnName, convertToDB, getter, false);
  }

  private TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter,
      boolean withTable) {
    super(table, columnName, withTable);
    this.convertToDB = convertToDB;
    this.getter = getter;
  }

  @Override
  public TypeConvertedProperty<T, V> withTable() {
    return new TypeConvertedProperty<>(getTable(), getCursorKey(), convertToDB, getter, true);
  }

  @Override
  protected Operator<V> getOperator() {
    return Operator.op(this, convertToDB ? getter.getTypeConverter(getTable()) : null);
  }
}
