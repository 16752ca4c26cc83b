/*
 * Maps Book_Narrators links, each joining one book to one Narrators record, onto a SQLite table
 * through DBFlow's ModelAdapter. Saving keeps only the ids of the two related objects, and loading
 * fetches each of them again by id with its own query. The database picks the auto-incremented _id
 * on insert, and updateAutoIncrement writes it back into the model so updates and deletes can
 * match on it. Both insert queries use INSERT OR REPLACE, and the unique book and narrators pair
 * also replaces on conflict, so a repeated non-null pair is kept in one row.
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

public final class Book_Narrators_Table extends ModelAdapter<Book_Narrators> {

  public static final Property<Long> _id = new Property<Long>(Book_Narrators.class, "_id");

  public static final Property<Integer> book_id = new Property<Integer>(Book_Narrators.class, "book_id");

  public static final Property<Integer> narrators_id = new Property<Integer>(Book_Narrators.class, "narrators_id");

  /**
   * _id, book_id, narrators_id is also the placeholder order of the compiled insert and the update
   * query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id,book_id,narrators_id};

  public Book_Narrators_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Book_Narrators> getModelClass() {
    return Book_Narrators.class;
  }

  @Override
  public final Book_Narrators newInstance() {
    return new Book_Narrators();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE turns a clash on _id or on the unique pair into deletion of the older row, not an
    // error.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // After quoting, both narrators_id and `narrators_id` match; a name from another table falls
    // through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`book_id`": {
        return book_id;
      }
      case "`narrators_id`": {
        return narrators_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Book_Narrators model, Number id) {
    // Stores the id the database assigned, which every later update, delete and exists check
    // depends on.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Book_Narrators model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Book_Narrators> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Book_Narrators>();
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
  public final void bindToInsertValues(ContentValues values, Book_Narrators model) {
    // A null book or narrators object is written as NULL; otherwise only its id goes into the row,
    // and the related object is not saved.
    if (model.getBook() != null) {
      values.put("`book_id`", model.getBook().getId());
    } else {
      values.putNull("`book_id`");
    }
    if (model.getNarrators() != null) {
      values.put("`narrators_id`", model.getNarrators().getId());
    } else {
      values.putNull("`narrators_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Book_Narrators model) {
    values.put("`_id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Book_Narrators model, int start) {
    // With start 0 the ids fill positions 1 and 2 of the two-placeholder insert query;
    // bindToStatement binds _id at 1 and passes 1 so they move to 2 and 3.
    if (model.getBook() != null) {
      statement.bindLong(start + 1, model.getBook().getId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getNarrators() != null) {
      statement.bindLong(start + 2, model.getNarrators().getId());
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Book_Narrators model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Book_Narrators model) {
    // The update query names _id twice, once in SET at position 1 and once in WHERE at position 4,
    // so the same id is bound to both.
    statement.bindLong(1, model.getId());
    if (model.getBook() != null) {
      statement.bindLong(2, model.getBook().getId());
    } else {
      statement.bindNull(2);
    }
    if (model.getNarrators() != null) {
      statement.bindLong(3, model.getNarrators().getId());
    } else {
      statement.bindNull(3);
    }
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Book_Narrators model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Book_Narrators model) {
    model.setId(cursor.getLongOrDefault("_id"));
    int index_book_id = cursor.getColumnIndex("book_id");
    // A column left out of the query gives index -1, and a NULL id is treated the same way: the
    // book stays null.
    if (index_book_id != -1 && !cursor.isNull(index_book_id)) {
      // Every row loaded here triggers one query for its book and another for its narrators, so 20
      // rows mean 40 extra queries.
      model.setBook((Book) SQLite.select().from(Book.class).where(Book_Table.id.eq(cursor.getInt(index_book_id))).querySingle());
    } else {
      model.setBook(null);
    }
    int index_narrators_id = cursor.getColumnIndex("narrators_id");
    if (index_narrators_id != -1 && !cursor.isNull(index_narrators_id)) {
      model.setNarrators((Narrators) SQLite.select().from(Narrators.class).where(Narrators_Table.id.eq(cursor.getInt(index_narrators_id))).querySingle());
    } else {
      model.setNarrators(null);
    }
  }

  @Override
  public final boolean exists(Book_Narrators model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below is taken as unsaved and reported absent with no query.
    return model.getId() > 0 && SQLite.selectCountOf().from(Book_Narrators.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Book_Narrators model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // With UNIQUE(book_id, narrators_id) ON CONFLICT REPLACE, linking book 2 to narrators 9 a
    // second time removes the earlier row and inserts one with a new _id. Because SQLite treats
    // NULLs as distinct, pairs with a NULL side are never merged.
    return "CREATE TABLE IF NOT EXISTS `Book_Narrators`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` INTEGER, `narrators_id` INTEGER, UNIQUE(`book_id`, `narrators_id`) ON CONFLICT REPLACE, FOREIGN KEY(`book_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`narrators_id`) REFERENCES " + FlowManager.getTableName(Narrators.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Book_Narrators`(`_id`,`book_id`,`narrators_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves _id out so the database numbers the row; the compiled query above is the one that
    // writes a known _id.
    return "INSERT OR REPLACE INTO `Book_Narrators`(`book_id`,`narrators_id`) VALUES (?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Book_Narrators` WHERE `_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Book_Narrators`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Book_Narrators` SET `_id`=?,`book_id`=?,`narrators_id`=? WHERE `_id`=?";
  }
}
