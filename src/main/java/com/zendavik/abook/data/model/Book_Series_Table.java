/*
 * Maps Book_Series links onto a SQLite table through DBFlow's ModelAdapter, storing the book and
 * series as plain integer ids. Writes bind those numbers directly and reads copy them back, so no
 * related rows are queried. The database assigns the auto-incremented _id on insert, and
 * updateAutoIncrement copies it into the model. With no unique constraint or foreign keys, a book
 * and series pair can be stored more than once.
 */
package com.zendavik.abook.data.model;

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

public final class Book_Series_Table extends ModelAdapter<Book_Series> {

  public static final Property<Long> _id = new Property<Long>(Book_Series.class, "_id");

  public static final Property<Integer> book_id = new Property<Integer>(Book_Series.class, "book_id");

  public static final Property<Integer> series_id = new Property<Integer>(Book_Series.class, "series_id");

  /**
   * _id, book_id, series_id is the placeholder order of the compiled insert and the update query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id,book_id,series_id};

  public Book_Series_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Book_Series> getModelClass() {
    return Book_Series.class;
  }

  @Override
  public final Book_Series newInstance() {
    return new Book_Series();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // After quoting, series_id and `series_id` both resolve; a column name from any other table
    // throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`book_id`": {
        return book_id;
      }
      case "`series_id`": {
        return series_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Book_Series model, Number id) {
    // Copies the database-assigned id into the model; updates, deletes and exists all match on it.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Book_Series model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Book_Series> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Book_Series>();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Book_Series model) {
    // Both ids are written as given; an id never set is stored as 0, not NULL.
    values.put("`book_id`", model.getBook_id());
    values.put("`series_id`", model.getSeries_id());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Book_Series model) {
    values.put("`_id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Book_Series model, int start) {
    // start 0 fills the insert query's two placeholders; bindToStatement passes 1 after binding
    // _id, so the ids move to positions 2 and 3.
    statement.bindLong(start + 1, model.getBook_id());
    statement.bindLong(start + 2, model.getSeries_id());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Book_Series model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Book_Series model) {
    // Binds _id for SET at 1 and for WHERE at 4, so an update never changes which row the model
    // points to.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getBook_id());
    statement.bindLong(3, model.getSeries_id());
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Book_Series model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Book_Series model) {
    model.setId(cursor.getLongOrDefault("_id"));
    // getIntOrDefault returns 0 for a missing or NULL column, the same value a new model starts
    // with.
    model.setBook_id(cursor.getIntOrDefault("book_id"));
    model.setSeries_id(cursor.getIntOrDefault("series_id"));
  }

  @Override
  public final boolean exists(Book_Series model, DatabaseWrapper wrapper) {
    // Ids of 0 or below are treated as unsaved, so no count query runs for them.
    return model.getId() > 0 && SQLite.selectCountOf().from(Book_Series.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Book_Series model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // No UNIQUE clause, so REPLACE only applies to an _id clash; saving book 1 in series 3 twice
    // through the insert query yields two rows.
    return "CREATE TABLE IF NOT EXISTS `Book_Series`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` INTEGER, `series_id` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Book_Series`(`_id`,`book_id`,`series_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Never supplies _id, so each insert through it adds a new row numbered by the database.
    return "INSERT OR REPLACE INTO `Book_Series`(`book_id`,`series_id`) VALUES (?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Book_Series` WHERE `_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Book_Series`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Book_Series` SET `_id`=?,`book_id`=?,`series_id`=? WHERE `_id`=?";
  }
}
