/*
 * Maps Shelf objects to rows of the `Shelf` table for DBFlow, with columns for an auto-incremented
 * `id`, a nullable `shelf_id`, a case-insensitive `name` and an integer local_action. Inserts can
 * omit `id`, and updateAutoIncrement copies the assigned key back into the model. The compiled and
 * update statements bind `id` explicitly, first in column order. The table declares no foreign
 * keys, so a Shelf row loads without lookups into other tables.
 */
package com.zendavik.abook.data.model.app;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Shelf_Table extends ModelAdapter<Shelf> {

  /**
   * Primary Key IProperty
   */
  public static final Property<Long> id = new Property<Long>(Shelf.class, "id");

  /**
   * This column is separate from the primary key `id`, and a null value is carried through bind
   * and load as SQL NULL.
   */
  public static final Property<Long> shelf_id = new Property<Long>(Shelf.class, "shelf_id");

  public static final Property<String> name = new Property<String>(Shelf.class, "name");

  public static final Property<Integer> local_action = new Property<Integer>(Shelf.class, "local_action");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,shelf_id,name,local_action};

  public Shelf_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Shelf> getModelClass() {
    return Shelf.class;
  }

  @Override
  public final Shelf newInstance() {
    return new Shelf();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting first lets "name" and "`name`" both match; any other name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`shelf_id`": {
        return shelf_id;
      }
      case "`name`": {
        return name;
      }
      case "`local_action`": {
        return local_action;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Shelf model, Number id) {
    // Stores the key SQLite assigned on insert, which getPrimaryConditionClause and exists then
    // use.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Shelf model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Shelf> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Shelf>();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Shelf model) {
    // `id` is left out so an insert from these values gets a fresh key, and a null shelf_id or
    // name is stored as NULL.
    values.put("`shelf_id`", model.getShelf_id());
    values.put("`name`", model.getName());
    values.put("`local_action`", model.getLocal_action());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Shelf model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Shelf model, int start) {
    // shelf_id and name bind NULL when absent, and local_action is bound as a long.
    statement.bindNumberOrNull(start + 1, model.getShelf_id());
    statement.bindStringOrNull(start + 2, model.getName());
    statement.bindLong(start + 3, model.getLocal_action());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Shelf model) {
    // The key goes to position 1, then the insert bindings shift by one to positions 2 to 4,
    // matching the compiled statement's column order.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Shelf model) {
    // Positions 1 to 4 fill the SET list, including `id`, and 5 is the WHERE key.
    statement.bindLong(1, model.getId());
    statement.bindNumberOrNull(2, model.getShelf_id());
    statement.bindStringOrNull(3, model.getName());
    statement.bindLong(4, model.getLocal_action());
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Shelf model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Shelf model) {
    model.setId(cursor.getLongOrDefault("id"));
    // The explicit null default keeps shelf_id null when the column is missing, while the other
    // columns fall back to the cursor's own defaults.
    model.setShelf_id(cursor.getLongOrDefault("shelf_id", null));
    model.setName(cursor.getStringOrDefault("name"));
    model.setLocal_action(cursor.getIntOrDefault("local_action"));
  }

  @Override
  public final boolean exists(Shelf model, DatabaseWrapper wrapper) {
    // An id of 0 or below returns false without a query.
    return model.getId() > 0 && SQLite.selectCountOf().from(Shelf.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Shelf model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // COLLATE NOCASE makes comparisons on name ignore ASCII case, so WHERE name = 'fiction' also
    // matches 'Fiction'.
    return "CREATE TABLE IF NOT EXISTS `Shelf`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `shelf_id` INTEGER, `name` TEXT COLLATE NOCASE, `local_action` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Shelf`(`id`,`shelf_id`,`name`,`local_action`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Shelf` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Without `id`, SQLite assigns a new key, and the assigned key reaches the model through
    // updateAutoIncrement.
    return "INSERT OR REPLACE INTO `Shelf`(`shelf_id`,`name`,`local_action`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Shelf`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // `id` is set and also matched in WHERE, which is why bindToUpdateStatement binds it at
    // positions 1 and 5.
    return "UPDATE `Shelf` SET `id`=?,`shelf_id`=?,`name`=?,`local_action`=? WHERE `id`=?";
  }
}
