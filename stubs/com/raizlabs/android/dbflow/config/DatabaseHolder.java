// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the databases and the global type converters. The project's
 * {@code GeneratedDatabaseHolder} subclasses it: its constructor fills {@link #typeConverters}
 * first, then constructs its {@link DatabaseDefinition}s with {@code new X_Database(this)}.
 */
public abstract class DatabaseHolder {

  protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

  private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

  private final List<DatabaseDefinition> databaseDefinitions = new ArrayList<>();

  public TypeConverter getTypeConverterForClass(Class<?> clazz) {
    return typeConverters.get(clazz);
  }

  public DatabaseDefinition getDatabaseForTable(Class<?> table) {
    return databaseForTable.get(table);
  }

  List<DatabaseDefinition> getDatabaseDefinitions() {
    return databaseDefinitions;
  }

  void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
    databaseForTable.put(table, databaseDefinition);
    if (!databaseDefinitions.contains(databaseDefinition)) databaseDefinitions.add(databaseDefinition);
  }
}
