/*
 * Maps ChapterTextBook objects to the `ChapterTextBook` table. The table has an auto-incrementing
 * `chapterTextId` key, four nullable data columns, and `book_id_id`, which references the `id`
 * column of the Book table. Static Property fields support typed queries, and getProperty turns a
 * column name back into one of them. Unlike the Bookmark adapter, the key comes first in the
 * compiled insert and update queries, so each bind method puts it at position 1 and shifts the
 * other columns by one. Boxed values are bound with the OrNull binders and read back with null
 * defaults, so missing data stays null instead of becoming zero.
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

/**
 * This is generated code. Please do not modify and instead implement {@link ModelAdapter} for external table management.
 * <p>
 * This is generated from {@link ChapterTextBook}.
 */
public final class ChapterTextBook_Table extends ModelAdapter<ChapterTextBook> {
  /**
   * Primary Key.
   */
  public static final Property<Long> chapterTextId = new Property<Long>(ChapterTextBook.class, "chapterTextId");

  /**
   * `index` is an SQL keyword, so every query here wraps it in backticks; without the quoting the
   * statements would not parse.
   */
  public static final Property<Integer> index = new Property<Integer>(ChapterTextBook.class, "index");

  public static final Property<String> title = new Property<String>(ChapterTextBook.class, "title");

  public static final Property<Double> globalProgressWeight = new Property<Double>(ChapterTextBook.class, "globalProgressWeight");

  public static final Property<Double> localProgress = new Property<Double>(ChapterTextBook.class, "localProgress");

  /**
   * Holds the id of the related Book; the model reads and writes it through getBook_id and
   * setBook_id.
   */
  public static final Property<Integer> book_id_id = new Property<Integer>(ChapterTextBook.class, "book_id_id");

  /**
   * Key first, in the same order as the columns of getCompiledStatementQuery and getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{chapterTextId, index, title, globalProgressWeight, localProgress, book_id_id};

  public ChapterTextBook_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ChapterTextBook> getModelClass() {
    return ChapterTextBook.class;
  }

  @Override
  public final ChapterTextBook newInstance() {
    return new ChapterTextBook();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Matches the "INSERT OR REPLACE" of both insert queries, so an insert with an existing
    // chapterTextId overwrites that row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Backtick-quoting the input lets both "title" and "`title`" match; an unknown name throws
    // IllegalArgumentException.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`chapterTextId`": {
        return ChapterTextBook_Table.chapterTextId;
      }
      case "`index`": {
        return ChapterTextBook_Table.index;
      }
      case "`title`": {
        return ChapterTextBook_Table.title;
      }
      case "`globalProgressWeight`": {
        return ChapterTextBook_Table.globalProgressWeight;
      }
      case "`localProgress`": {
        return ChapterTextBook_Table.localProgress;
      }
      case "`book_id_id`": {
        return ChapterTextBook_Table.book_id_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(ChapterTextBook model, Number id) {
    // Stores the key SQLite assigned on insert so later updates, deletes and exists checks target
    // that row.
    model.setChapterTextId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(ChapterTextBook model) {
    return model.getChapterTextId();
  }

  @Override
  public final ModelSaver<ChapterTextBook> createSingleModelSaver() {
    return new AutoIncrementModelSaver<ChapterTextBook>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ChapterTextBook model) {
    // No chapterTextId here, so SQLite picks the key on insert; the other values are boxed and may
    // be null.
    values.put("`index`", model.getIndex());
    values.put("`title`", model.getTitle());
    values.put("`globalProgressWeight`", model.getGlobalProgressWeight());
    values.put("`localProgress`", model.getLocalProgress());
    values.put("`book_id_id`", model.getBook_id());
  }

  @Override
  public final void bindToContentValues(ContentValues values, ChapterTextBook model) {
    // Adds the key in front of the insert values to give a complete row.
    values.put("`chapterTextId`", model.getChapterTextId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ChapterTextBook model,
      int start) {
    // The OrNull binders write SQL NULL when the boxed value is null, so these columns can be left
    // empty.
    statement.bindNumberOrNull(1 + start, model.getIndex());
    statement.bindStringOrNull(2 + start, model.getTitle());
    statement.bindDoubleOrNull(3 + start, model.getGlobalProgressWeight());
    statement.bindDoubleOrNull(4 + start, model.getLocalProgress());
    statement.bindNumberOrNull(5 + start, model.getBook_id());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ChapterTextBook model) {
    // The compiled query lists chapterTextId first, so it takes position 1, and start = 1 moves
    // the other five columns to positions 2 to 6.
    statement.bindLong(1, model.getChapterTextId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ChapterTextBook model) {
    // The ? in places of the condition wrapper must be at the end of the statement which is here.
    statement.bindLong(1, model.getChapterTextId());
    statement.bindNumberOrNull(2, model.getIndex());
    statement.bindStringOrNull(3, model.getTitle());
    statement.bindDoubleOrNull(4, model.getGlobalProgressWeight());
    statement.bindDoubleOrNull(5, model.getLocalProgress());
    statement.bindNumberOrNull(6, model.getBook_id());
    // Position 1 rewrites the key in the SET list and position 7 fills WHERE `chapterTextId`=?;
    // both get the same value, so the row keeps its key.
    statement.bindLong(7, model.getChapterTextId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ChapterTextBook model) {
    // Fills the only placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getChapterTextId());
  }

  @Override
  public final String getCreationQuery() {
    // Book's table name comes from FlowManager.getTableName each time this query is requested. NO
    // ACTION means changes to a Book are not passed on to its chapters.
    return "CREATE TABLE IF NOT EXISTS `ChapterTextBook`(`chapterTextId` INTEGER PRIMARY KEY AUTOINCREMENT, `index` INTEGER, `title` TEXT, `globalProgressWeight` REAL, `localProgress` REAL, `book_id_id` INTEGER, FOREIGN KEY(`book_id_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ChapterTextBook model) {
    // The key uses the plain default, but the other columns pass null as their fallback, so a NULL
    // column gives a null field, not 0.
    model.setChapterTextId(cursor.getLongOrDefault("chapterTextId"));
    model.setIndex(cursor.getIntOrDefault("index", null));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setGlobalProgressWeight(cursor.getDoubleOrDefault("globalProgressWeight", null));
    model.setLocalProgress(cursor.getDoubleOrDefault("localProgress", null));
    model.setBook_id(cursor.getIntOrDefault("book_id_id", null));
  }

  @Override
  public final boolean exists(ChapterTextBook model, DatabaseWrapper wrapper) {
    // An unsaved model, with a key of 0 or below, counts as absent without a query; otherwise a
    // count query looks for that key.
    return model.getChapterTextId() > 0 && SQLite.selectCountOf()
        .from(ChapterTextBook.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ChapterTextBook model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(chapterTextId.eq(model.getChapterTextId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Must name the same column that updateAutoIncrement and getAutoIncrementingId work on.
    return "chapterTextId";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `ChapterTextBook`(`chapterTextId`,`index`,`title`,`globalProgressWeight`,`localProgress`,`book_id_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ChapterTextBook` WHERE `chapterTextId`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out chapterTextId so the database assigns it; five placeholders match
    // bindToInsertStatement with start 0.
    return "INSERT OR REPLACE INTO `ChapterTextBook`(`index`,`title`,`globalProgressWeight`,`localProgress`,`book_id_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`ChapterTextBook`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Seven placeholders: six in the SET list and the last for the WHERE condition.
    return "UPDATE `ChapterTextBook` SET `chapterTextId`=?,`index`=?,`title`=?,`globalProgressWeight`=?,`localProgress`=?,`book_id_id`=? WHERE `chapterTextId`=?";
  }
}
