// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds columns to the table of T (declare them with addColumn in onPreMigrate). A column the
 * table already has is skipped, so the migration is harmless on a freshly created table.
 */
public class AlterTableMigration<T> extends BaseMigration {

  private final Class<T> table;

  private final List<String> columnNames = new ArrayList<>();

  private final List<String> columnTypes = new ArrayList<>();

  public AlterTableMigration(Class<T> table) {
    this.table = table;
  }

  public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
    columnNames.add(QueryBuilder.stripQuotes(columnName));
    columnTypes.add(type.name());
    return this;
  }

  /** The statements, each {@code ALTER TABLE `T` ADD COLUMN `name` TYPE}. */
  public List<String> getColumnDefinitions() {
    List<String> definitions = new ArrayList<>();
    for (int i = 0; i < columnNames.size(); i++) definitions.add(definition(i));
    return definitions;
  }

  private String definition(int i) {
    return "ALTER TABLE " + FlowManager.getTableName(table) + " ADD COLUMN "
        + QueryBuilder.quoteIfNeeded(columnNames.get(i)) + " " + columnTypes.get(i);
  }

  @Override
  public void migrate(DatabaseWrapper database) {
    String[] existing;
    try (FlowCursor cursor = database.rawQuery("SELECT * FROM " + FlowManager.getTableName(table) + " LIMIT 0", null)) {
      existing = cursor.getColumnNames();
    }
    for (int i = 0; i < columnNames.size(); i++) {
      boolean present = false;
      for (String name : existing) present |= name.equalsIgnoreCase(columnNames.get(i));
      if (!present) database.execSQL(definition(i));
    }
  }

  @Override
  public void onPostMigrate() {
    columnNames.clear();
    columnTypes.clear();
  }
}
