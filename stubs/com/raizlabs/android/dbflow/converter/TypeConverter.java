// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.converter;

/** Converts a model value to the value stored in the database and back. */
public abstract class TypeConverter<DataClass, ModelClass> {

  public abstract DataClass getDBValue(ModelClass model);

  public abstract ModelClass getModelValue(DataClass data);
}
