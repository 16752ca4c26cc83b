/*
 * Maps Book_Publisher links onto a SQLite table through DBFlow's ModelAdapter. The model keeps
 * plain integer ids rather than related objects, so writes bind those numbers directly and reads
 * copy them back with no extra queries. The database assigns the auto-incremented _id on insert
 * and updateAutoIncrement copies it into the model. The table has no unique constraint and no
 * foreign keys, so the same book and publisher pair can appear in several rows.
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

public final class Book_Publisher_Table extends ModelAdapter<Book_Publisher> {

  public static final Property<Long> _id = new Property<Long>(Book_Publisher.class, "_id");

  public static final Property<Integer> book_id = new Property<Integer>(Book_Publisher.class, "book_id");

  public static final Property<Integer> publisher_id = new Property<Integer>(Book_Publisher.class, "publisher_id");

  /**
   * The order _id, book_id, publisher_id matches the placeholders of the compiled insert and the
   * update query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id,book_id,publisher_id};

  public Book_Publisher_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Book_Publisher> getModelClass() {
    return Book_Publisher.class;
  }

  @Override
  public final Book_Publisher newInstance() {
    return new Book_Publisher();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting lets book_id and `book_id` both match; any unknown name throws instead of returning
    // null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`book_id`": {
        return book_id;
      }
      case "`publisher_id`": {
        return publisher_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Book_Publisher model, Number id) {
    // Keeps the database-assigned id in the model so later updates and deletes, which match on
    // _id, find the row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Book_Publisher model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Book_Publisher> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Book_Publisher>();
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
  public final void bindToInsertValues(ContentValues values, Book_Publisher model) {
    // Both ids are always written as numbers; an id never set stays at its default of 0 and is
    // stored as 0, never NULL.
    values.put("`book_id`", model.getBook_id());
    values.put("`publisher_id`", model.getPublisher_id());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Book_Publisher model) {
    values.put("`_id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Book_Publisher model, int start) {
    // With start 0 the two ids fill the insert query's two placeholders; bindToStatement binds _id
    // at 1 and passes 1, moving them to 2 and 3.
    statement.bindLong(start + 1, model.getBook_id());
    statement.bindLong(start + 2, model.getPublisher_id());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Book_Publisher model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Book_Publisher model) {
    // _id is bound for SET at position 1 and again for WHERE at position 4, so the row keeps its
    // id.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getBook_id());
    statement.bindLong(3, model.getPublisher_id());
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Book_Publisher model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Book_Publisher model) {
    model.setId(cursor.getLongOrDefault("_id"));
    // A missing or NULL column falls back to 0 through getIntOrDefault, matching the model's
    // default.
    model.setBook_id(cursor.getIntOrDefault("book_id"));
    model.setPublisher_id(cursor.getIntOrDefault("publisher_id"));
  }

  @Override
  public final boolean exists(Book_Publisher model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as never saved and returns false without a query.
    return model.getId() > 0 && SQLite.selectCountOf().from(Book_Publisher.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Book_Publisher model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Without a UNIQUE clause, REPLACE can only act on an _id clash; inserting book 4 with
    // publisher 2 twice through the insert query gives two separate rows.
    return "CREATE TABLE IF NOT EXISTS `Book_Publisher`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` INTEGER, `publisher_id` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes _id, so writing a model whose _id is 9 replaces row 9 if it exists.
    return "INSERT OR REPLACE INTO `Book_Publisher`(`_id`,`book_id`,`publisher_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Never supplies _id, so an insert through this query cannot clash and always adds a row.
    return "INSERT OR REPLACE INTO `Book_Publisher`(`book_id`,`publisher_id`) VALUES (?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Book_Publisher` WHERE `_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Book_Publisher`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Book_Publisher` SET `_id`=?,`book_id`=?,`publisher_id`=? WHERE `_id`=?";
  }
}
