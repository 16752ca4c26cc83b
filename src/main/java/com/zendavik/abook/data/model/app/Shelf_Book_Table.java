/*
 * Persists links between Book and Shelf objects in the `Shelf_Book` table, each link carrying an
 * integer local_action, through DBFlow's ModelAdapter contract. On writes the adapter stores only
 * the ids of the linked Book and Shelf, and binds NULL when either object is absent. On reads it
 * rebuilds each linked object with a separate single-row query. The key `_id` is the first column,
 * so the positional bind methods place the data columns one position later than the insert
 * statement does.
 */
package com.zendavik.abook.data.model.app;

import android.content.ContentValues;

import com.zendavik.abook.data.model.Book;
import com.zendavik.abook.data.model.Book_Table;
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

public final class Shelf_Book_Table extends ModelAdapter<Shelf_Book> {

  /**
   * Primary Key IProperty
   */
  public static final Property<Long> _id = new Property<Long>(Shelf_Book.class, "_id");

  /**
   * This property is Integer while shelf_id is Long, matching getInt for books and getLong for
   * shelves in loadFromCursor.
   */
  public static final Property<Integer> book_id = new Property<Integer>(Shelf_Book.class, "book_id");

  public static final Property<Long> shelf_id = new Property<Long>(Shelf_Book.class, "shelf_id");

  public static final Property<Integer> local_action = new Property<Integer>(Shelf_Book.class, "local_action");

  /**
   * The key comes first, in the same order as getCompiledStatementQuery and bindToStatement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id,book_id,shelf_id,local_action};

  public Shelf_Book_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Shelf_Book> getModelClass() {
    return Shelf_Book.class;
  }

  @Override
  public final Shelf_Book newInstance() {
    return new Shelf_Book();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting first lets "book_id" and "`book_id`" both match; an unknown name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`book_id`": {
        return book_id;
      }
      case "`shelf_id`": {
        return shelf_id;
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
  public final void updateAutoIncrement(Shelf_Book model, Number id) {
    // Copies the key SQLite assigned on insert into the model, so later updates, deletes and
    // exists checks find the row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Shelf_Book model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Shelf_Book> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Shelf_Book>();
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
  public final void bindToInsertValues(ContentValues values, Shelf_Book model) {
    // Only the related object's id is written, and a link with no book or no shelf stores NULL in
    // that column; `_id` is omitted so SQLite assigns it.
    if (model.getBook() != null) {
      values.put("`book_id`", model.getBook().getId());
    } else {
      values.putNull("`book_id`");
    }

    if (model.getShelf() != null) {
      values.put("`shelf_id`", model.getShelf().getId());
    } else {
      values.putNull("`shelf_id`");
    }

    values.put("`local_action`", model.getLocal_action());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Shelf_Book model) {
    values.put("`_id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Shelf_Book model, int start) {
    // Positions start+1 to start+3 hold book, shelf and local_action, and an absent book or shelf
    // binds NULL.
    if (model.getBook() != null) {
      statement.bindLong(start + 1, model.getBook().getId());
    } else {
      statement.bindNull(start + 1);
    }

    if (model.getShelf() != null) {
      statement.bindLong(start + 2, model.getShelf().getId());
    } else {
      statement.bindNull(start + 2);
    }

    statement.bindLong(start + 3, model.getLocal_action());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Shelf_Book model) {
    // The key goes to position 1, then the insert bindings run with start 1, so book, shelf and
    // local_action land at 2, 3 and 4, as in the compiled statement.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Shelf_Book model) {
    // There are five parameters: 1 to 4 fill the SET list, beginning with `_id`, and 5 repeats the
    // key for the WHERE clause.
    statement.bindLong(1, model.getId());
    if (model.getBook() != null) {
      statement.bindLong(2, model.getBook().getId());
    } else {
      statement.bindNull(2);
    }

    if (model.getShelf() != null) {
      statement.bindLong(3, model.getShelf().getId());
    } else {
      statement.bindNull(3);
    }

    statement.bindLong(4, model.getLocal_action());
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Shelf_Book model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Shelf_Book model) {
    model.setId(cursor.getLongOrDefault("_id"));
    // Each non-null foreign key runs its own select, so loading 10 links can cost up to 20 extra
    // queries. If no referenced row matches, querySingle gives null, and that null is what gets
    // set.
    int index_book = cursor.getColumnIndex("book_id");
    if(index_book != -1 && !cursor.isNull(index_book)) {
      model.setBook((Book) SQLite.select().from(Book.class).where(Book_Table.id.eq(cursor.getInt(index_book))).querySingle());
    } else {
      // Both a missing column and a NULL value leave the link without a book.
      model.setBook(null);
    }

    int index_shelf = cursor.getColumnIndex("shelf_id");
    if(index_shelf != -1 && !cursor.isNull(index_shelf)) {
      model.setShelf((Shelf) SQLite.select().from(Shelf.class).where(Shelf_Table.id.eq(cursor.getLong(index_shelf))).querySingle());
    } else {
      model.setShelf(null);
    }

    model.setLocal_action(cursor.getIntOrDefault("local_action"));
  }

  @Override
  public final boolean exists(Shelf_Book model, DatabaseWrapper wrapper) {
    // A model with `_id` 0 or below returns false before any count query runs.
    return model.getId() > 0 && SQLite.selectCountOf().from(Shelf_Book.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Shelf_Book model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Both foreign keys use NO ACTION, so updating or deleting a book or shelf never cascades to
    // these link rows.
    return "CREATE TABLE IF NOT EXISTS `Shelf_Book`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` INTEGER, `shelf_id` INTEGER, `local_action` INTEGER, FOREIGN KEY(`book_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`shelf_id`) REFERENCES " + FlowManager.getTableName(Shelf.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Binds `_id` explicitly, so an existing link with that key is replaced.
    return "INSERT OR REPLACE INTO `Shelf_Book`(`_id`,`book_id`,`shelf_id`,`local_action`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Shelf_Book` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Without `_id`, SQLite picks a new key for each inserted link.
    return "INSERT OR REPLACE INTO `Shelf_Book`(`book_id`,`shelf_id`,`local_action`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Shelf_Book`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Shelf_Book` SET `_id`=?,`book_id`=?,`shelf_id`=?,`local_action`=? WHERE `_id`=?";
  }
}
