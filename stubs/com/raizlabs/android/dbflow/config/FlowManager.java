// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Entry point: loads the project's database holder and finds the database and adapter of a model class. */
public final class FlowManager {

  private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

  private static Context context;

  private static DatabaseHolder holder;

  private FlowManager() {
  }

  /**
   * Loads {@code GeneratedDatabaseHolder} by reflection. Databases open lazily, on first use.
   * Calling it again closes the databases opened so far and starts afresh.
   */
  public static synchronized void init(Context ctx) {
    if (holder != null) {
      for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) definition.close();
    }
    Context app = ctx.getApplicationContext();
    context = app != null ? app : ctx;
    try {
      holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      holder = null;
      throw new IllegalStateException("Cannot load " + HOLDER_CLASS, e);
    }
  }

  public static Context getContext() {
    if (context == null) throw new IllegalStateException("FlowManager.init(Context) has not been called");
    return context;
  }

  private static DatabaseHolder holder() {
    if (holder == null) throw new IllegalStateException("FlowManager.init(Context) has not been called");
    return holder;
  }

  public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
    DatabaseDefinition definition = holder().getDatabaseForTable(table);
    if (definition == null) throw new IllegalArgumentException("No database holds a table for " + table);
    return definition;
  }

  public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
    return getDatabaseForTable(table).getWritableDatabase();
  }

  public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
    return getDatabaseForTable(table).getModelAdapterForTable(table);
  }

  public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
    return getModelAdapter(table);
  }

  /** The quoted table name, e.g. {@code `Book`}. */
  public static String getTableName(Class<?> table) {
    return getModelAdapter(table).getTableName();
  }

  /** The global converter registered for a class, or null. */
  public static TypeConverter getTypeConverterForClass(Class<?> clazz) {
    DatabaseHolder current = holder;
    return current == null ? null : current.getTypeConverterForClass(clazz);
  }
}
