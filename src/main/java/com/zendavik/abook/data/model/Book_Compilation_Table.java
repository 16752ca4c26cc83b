/*
 * Maps Book_Compilation links, each pairing one book with one compilation, onto a SQLite table
 * through DBFlow's ModelAdapter. Writes store only the ids of the related Book and Compilation,
 * and reads turn each stored id back into a full object with a separate query. The database
 * assigns the auto-incremented _id on insert, and updateAutoIncrement copies it into the model.
 * Inserts use INSERT OR REPLACE, and the table also replaces on a repeated non-null book and
 * compilation pair, so such a pair ends up in a single row.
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

public final class Book_Compilation_Table extends ModelAdapter<Book_Compilation> {

  public static final Property<Long> _id = new Property<Long>(Book_Compilation.class, "_id");

  public static final Property<Integer> book_id = new Property<Integer>(Book_Compilation.class, "book_id");

  public static final Property<Integer> compilation_id = new Property<Integer>(Book_Compilation.class, "compilation_id");

  /**
   * The order _id, book_id, compilation_id is the same order the compiled insert and the update
   * query use for their placeholders.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id,book_id,compilation_id};

  public Book_Compilation_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Book_Compilation> getModelClass() {
    return Book_Compilation.class;
  }

  @Override
  public final Book_Compilation newInstance() {
    return new Book_Compilation();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE means an insert that clashes on _id or on the unique pair deletes the older row
    // instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting first lets callers pass either book_id or `book_id`; any other name, such as a
    // column of another table, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`book_id`": {
        return book_id;
      }
      case "`compilation_id`": {
        return compilation_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Book_Compilation model, Number id) {
    // Receives the row id the database produced, so later updates and deletes, which match on _id,
    // reach the right row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Book_Compilation model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Book_Compilation> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Book_Compilation>();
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
  public final void bindToInsertValues(ContentValues values, Book_Compilation model) {
    // Only the related object's id is stored; a missing book or compilation becomes NULL, and
    // nothing about the related object itself is saved here.
    if (model.getBook() != null) {
      values.put("`book_id`", model.getBook().getId());
    } else {
      values.putNull("`book_id`");
    }
    if (model.getCompilation() != null) {
      values.put("`compilation_id`", model.getCompilation().getId());
    } else {
      values.putNull("`compilation_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Book_Compilation model) {
    values.put("`_id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Book_Compilation model, int start) {
    // start shifts positions: with 0 the two ids fill the two placeholders of the insert query,
    // and bindToStatement passes 1 after binding _id so they land at 2 and 3 of the
    // three-placeholder query.
    if (model.getBook() != null) {
      statement.bindLong(start + 1, model.getBook().getId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getCompilation() != null) {
      statement.bindLong(start + 2, model.getCompilation().getId());
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Book_Compilation model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Book_Compilation model) {
    // Position 1 feeds SET `_id` and position 4 repeats it for WHERE, so the row keeps its id;
    // positions 2 and 3 get the same NULL handling as inserts.
    statement.bindLong(1, model.getId());
    if (model.getBook() != null) {
      statement.bindLong(2, model.getBook().getId());
    } else {
      statement.bindNull(2);
    }
    if (model.getCompilation() != null) {
      statement.bindLong(3, model.getCompilation().getId());
    } else {
      statement.bindNull(3);
    }
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Book_Compilation model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Book_Compilation model) {
    model.setId(cursor.getLongOrDefault("_id"));
    int index_book_id = cursor.getColumnIndex("book_id");
    // getColumnIndex returns -1 when the query did not select this column; that case and a NULL
    // value both leave the book null.
    if (index_book_id != -1 && !cursor.isNull(index_book_id)) {
      // Each loaded row runs one extra single-row query here and one more for the compilation, so
      // loading 50 links costs 100 further queries.
      model.setBook((Book) SQLite.select().from(Book.class).where(Book_Table.id.eq(cursor.getInt(index_book_id))).querySingle());
    } else {
      model.setBook(null);
    }
    int index_compilation_id = cursor.getColumnIndex("compilation_id");
    if (index_compilation_id != -1 && !cursor.isNull(index_compilation_id)) {
      model.setCompilation((Compilation) SQLite.select().from(Compilation.class).where(Compilation_Table.id.eq(cursor.getInt(index_compilation_id))).querySingle());
    } else {
      model.setCompilation(null);
    }
  }

  @Override
  public final boolean exists(Book_Compilation model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as never saved, so the method returns false without touching the
    // database.
    return model.getId() > 0 && SQLite.selectCountOf().from(Book_Compilation.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Book_Compilation model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // UNIQUE(book_id, compilation_id) ON CONFLICT REPLACE: if row 5 links book 3 to compilation 7,
    // inserting book 3 with compilation 7 again deletes row 5 and adds a row with a fresh _id.
    // SQLite treats NULLs as distinct, so a pair with a NULL side never collides.
    return "CREATE TABLE IF NOT EXISTS `Book_Compilation`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id` INTEGER, `compilation_id` INTEGER, UNIQUE(`book_id`, `compilation_id`) ON CONFLICT REPLACE, FOREIGN KEY(`book_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`compilation_id`) REFERENCES " + FlowManager.getTableName(Compilation.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Book_Compilation`(`_id`,`book_id`,`compilation_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits _id so the database assigns it; the compiled query above includes _id for writing a
    // row whose id is already known.
    return "INSERT OR REPLACE INTO `Book_Compilation`(`book_id`,`compilation_id`) VALUES (?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Book_Compilation` WHERE `_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Book_Compilation`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Book_Compilation` SET `_id`=?,`book_id`=?,`compilation_id`=? WHERE `_id`=?";
  }
}
