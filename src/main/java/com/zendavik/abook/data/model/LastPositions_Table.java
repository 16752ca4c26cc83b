/*
 * Stores LastPositions records (a book id with a chapter index and page position) in the SQLite
 * table `LastPositions` through DBFlow. Unlike the other tables here, id is an AUTOINCREMENT key.
 * Inserts leave it out so SQLite assigns it, updateAutoIncrement copies the new value back into
 * the model, and exists treats an id of 0 or below as unsaved without querying. The statements
 * that do carry id, the compiled and update queries, bind it first and then reuse the insert
 * binder shifted by one, so column order must match across binders, loadFromCursor and the query
 * strings.
 */
package com.zendavik.abook.data.model;

import android.content.ContentValues;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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

public final class LastPositions_Table extends ModelAdapter<LastPositions> {

  public static final Property<Long> id = new Property<Long>(LastPositions.class, "id");

  /**
   * Holds the model's book_id. The creation query makes it a foreign key to the Book table.
   */
  public static final Property<Integer> book_id_id = new Property<Integer>(LastPositions.class, "book_id_id");

  public static final Property<Integer> chapterIndex = new Property<Integer>(LastPositions.class, "chapterIndex");

  public static final Property<Integer> pagePos = new Property<Integer>(LastPositions.class, "pagePos");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,book_id_id,chapterIndex,pagePos};

  public LastPositions_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LastPositions> getModelClass() {
    return LastPositions.class;
  }

  @Override
  public final LastPositions newInstance() {
    return new LastPositions();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // With a generated key, REPLACE only matters when a statement supplies an existing id, such as
    // the compiled query.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`book_id_id`": {
        return book_id_id;
      }
      case "`chapterIndex`": {
        return chapterIndex;
      }
      case "`pagePos`": {
        return pagePos;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(LastPositions model, Number id) {
    // Number may arrive as any numeric type. longValue converts it for the Long id, so a new row
    // id 5 becomes 5L.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(LastPositions model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<LastPositions> createSingleModelSaver() {
    // Single saves go through an AutoIncrementModelSaver so the generated id can be written back
    // through updateAutoIncrement.
    return new AutoIncrementModelSaver<LastPositions>();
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
  public final void bindToInsertValues(ContentValues values, LastPositions model) {
    values.put("`book_id_id`", model.getBook_id());
    values.put("`chapterIndex`", model.getChapterIndex());
    values.put("`pagePos`", model.getPagePos());
  }

  @Override
  public final void bindToContentValues(ContentValues values, LastPositions model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LastPositions model, int start) {
    // Nullable Integers become SQL NULL when absent. Positions are start + 1 to start + 3.
    statement.bindNumberOrNull(start + 1, model.getBook_id());
    statement.bindNumberOrNull(start + 2, model.getChapterIndex());
    statement.bindNumberOrNull(start + 3, model.getPagePos());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LastPositions model) {
    // Fills the four-column getCompiledStatementQuery: id goes at 1, then bindToInsertStatement
    // with start 1 puts book_id, chapterIndex and pagePos at 2, 3 and 4.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LastPositions model) {
    // Five parameters: four SET values, and id again at 5 for WHERE.
    statement.bindLong(1, model.getId());
    statement.bindNumberOrNull(2, model.getBook_id());
    statement.bindNumberOrNull(3, model.getChapterIndex());
    statement.bindNumberOrNull(4, model.getPagePos());
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LastPositions model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LastPositions model) {
    model.setId(cursor.getLongOrDefault("id"));
    // Passing null as the default keeps missing or NULL columns null instead of 0.
    model.setBook_id(cursor.getIntOrDefault("book_id_id", null));
    model.setChapterIndex(cursor.getIntOrDefault("chapterIndex", null));
    model.setPagePos(cursor.getIntOrDefault("pagePos", null));
  }

  @Override
  public final boolean exists(LastPositions model, DatabaseWrapper wrapper) {
    // An id of 0 or below short-circuits to false before any query, so the record is treated as
    // not yet stored. Positive ids are checked with a count of matching rows.
    return model.getId() > 0 && SQLite.selectCountOf().from(LastPositions.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LastPositions model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows. The Book table name is
    // resolved through FlowManager when the query is built.
    return "CREATE TABLE IF NOT EXISTS `LastPositions`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id_id` INTEGER, `chapterIndex` INTEGER, `pagePos` INTEGER, FOREIGN KEY(`book_id_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `LastPositions`(`id`,`book_id_id`,`chapterIndex`,`pagePos`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so the database generates it; getCompiledStatementQuery, by contrast, includes it.
    return "INSERT OR REPLACE INTO `LastPositions`(`book_id_id`,`chapterIndex`,`pagePos`) VALUES (?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LastPositions` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`LastPositions`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LastPositions` SET `id`=?,`book_id_id`=?,`chapterIndex`=?,`pagePos`=? WHERE `id`=?";
  }
}
