/*
 * Maps BookmarkText objects onto the BookmarkText SQLite table through DBFlow's ModelAdapter,
 * storing a book id, chapter index, text and progress for each bookmark. The model's book_id
 * property lives in a column named book_id_id, declared as a foreign key to the Book table's id.
 * Every value column may be NULL: writes bind NULL for absent values and reads map NULL back to
 * null. The database assigns the auto-incremented id on insert and updateAutoIncrement copies it
 * into the model.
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

public final class BookmarkText_Table extends ModelAdapter<BookmarkText> {

  public static final Property<Long> id = new Property<Long>(BookmarkText.class, "id");

  public static final Property<Integer> book_id_id = new Property<Integer>(BookmarkText.class, "book_id_id");

  public static final Property<Integer> chapterIndex = new Property<Integer>(BookmarkText.class, "chapterIndex");

  public static final Property<String> text = new Property<String>(BookmarkText.class, "text");

  public static final Property<Double> progress = new Property<Double>(BookmarkText.class, "progress");

  /**
   * The order id, book_id_id, chapterIndex, text, progress is the placeholder order of the
   * compiled insert and the update query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,book_id_id,chapterIndex,text,progress};

  public BookmarkText_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BookmarkText> getModelClass() {
    return BookmarkText.class;
  }

  @Override
  public final BookmarkText newInstance() {
    return new BookmarkText();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Callers must use the column name: book_id_id and `book_id_id` match, while the model's
    // property name book_id throws.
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
      case "`text`": {
        return text;
      }
      case "`progress`": {
        return progress;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(BookmarkText model, Number id) {
    // Stores the database-assigned id, which updates, deletes and exists all match on.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(BookmarkText model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<BookmarkText> createSingleModelSaver() {
    return new AutoIncrementModelSaver<BookmarkText>();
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
  public final void bindToInsertValues(ContentValues values, BookmarkText model) {
    // The model's book_id goes into column book_id_id; a null value is stored as NULL.
    values.put("`book_id_id`", model.getBook_id());
    values.put("`chapterIndex`", model.getChapterIndex());
    values.put("`text`", model.getText());
    values.put("`progress`", model.getProgress());
  }

  @Override
  public final void bindToContentValues(ContentValues values, BookmarkText model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BookmarkText model, int start) {
    // The OrNull binders write NULL for null values; with start 0 they fill positions 1 to 4 of
    // the insert query, and bindToStatement passes 1 so they follow id at 2 to 5.
    statement.bindNumberOrNull(start + 1, model.getBook_id());
    statement.bindNumberOrNull(start + 2, model.getChapterIndex());
    statement.bindStringOrNull(start + 3, model.getText());
    statement.bindDoubleOrNull(start + 4, model.getProgress());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, BookmarkText model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BookmarkText model) {
    // id appears twice, in SET at position 1 and in WHERE at position 6, with the four value
    // columns between them.
    statement.bindLong(1, model.getId());
    statement.bindNumberOrNull(2, model.getBook_id());
    statement.bindNumberOrNull(3, model.getChapterIndex());
    statement.bindStringOrNull(4, model.getText());
    statement.bindDoubleOrNull(5, model.getProgress());
    statement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BookmarkText model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BookmarkText model) {
    model.setId(cursor.getLongOrDefault("id"));
    // Passing null as the default makes a missing or NULL column read back as null instead of 0,
    // keeping unset values distinct from a real 0.
    model.setBook_id(cursor.getIntOrDefault("book_id_id", null));
    model.setChapterIndex(cursor.getIntOrDefault("chapterIndex", null));
    model.setText(cursor.getStringOrDefault("text"));
    model.setProgress(cursor.getDoubleOrDefault("progress", null));
  }

  @Override
  public final boolean exists(BookmarkText model, DatabaseWrapper wrapper) {
    // An id of 0 or less is treated as unsaved, so the method returns false without querying.
    return model.getId() > 0 && SQLite.selectCountOf().from(BookmarkText.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BookmarkText model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // There is no unique constraint, so several bookmarks may share one book and chapter; only id
    // separates them.
    return "CREATE TABLE IF NOT EXISTS `BookmarkText`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `book_id_id` INTEGER, `chapterIndex` INTEGER, `text` TEXT, `progress` REAL, FOREIGN KEY(`book_id_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `BookmarkText`(`id`,`book_id_id`,`chapterIndex`,`text`,`progress`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits id so the database numbers each new bookmark; the compiled query above writes an id
    // already known.
    return "INSERT OR REPLACE INTO `BookmarkText`(`book_id_id`,`chapterIndex`,`text`,`progress`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BookmarkText` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`BookmarkText`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BookmarkText` SET `id`=?,`book_id_id`=?,`chapterIndex`=?,`text`=?,`progress`=? WHERE `id`=?";
  }
}
