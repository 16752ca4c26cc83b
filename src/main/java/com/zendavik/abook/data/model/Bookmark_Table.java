/*
 * Maps Bookmark objects to and from the `Bookmark` SQLite table for DBFlow. The table has six data
 * columns and an auto-incrementing `id` primary key. Static Property fields name each column for
 * typed queries, and getProperty turns a column name back into one of them. Each SQL string has
 * matching bind methods, which must set parameters in exactly the order its placeholders appear.
 * Inserts leave out `id` so the database assigns it, and updateAutoIncrement stores the new value
 * on the model; updates, deletes and exists all find the row by `id`.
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

/**
 * This is generated code. Please do not modify and instead implement {@link ModelAdapter} for external table management.
 * <p>
 * This is generated from {@link Bookmark}.
 */
public final class Bookmark_Table extends ModelAdapter<Bookmark> {
  public static final Property<Long> bookId = new Property<Long>(Bookmark.class, "bookId");

  public static final Property<Long> mediaId = new Property<Long>(Bookmark.class, "mediaId");

  public static final Property<Long> progress = new Property<Long>(Bookmark.class, "progress");

  public static final Property<Long> currentChapter = new Property<Long>(Bookmark.class, "currentChapter");

  public static final Property<Long> maxChapter = new Property<Long>(Bookmark.class, "maxChapter");

  public static final Property<String> name = new Property<String>(Bookmark.class, "name");

  /**
   * Primary Key.
   */
  public static final Property<Long> id = new Property<Long>(Bookmark.class, "id");

  /**
   * Same order as the columns of getCompiledStatementQuery, with the primary key last.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bookId, mediaId, progress, currentChapter, maxChapter, name, id};

  public Bookmark_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Bookmark> getModelClass() {
    return Bookmark.class;
  }

  @Override
  public final Bookmark newInstance() {
    return new Bookmark();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE matches the "INSERT OR REPLACE" in both insert queries, so inserting a row whose id
    // already exists overwrites that row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "name" and "`name`" reach the same case;
    // any other name, such as a column of another table, throws.
    final String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`name`": {
        return Bookmark_Table.name;
      }
      case "`maxChapter`": {
        return Bookmark_Table.maxChapter;
      }
      case "`bookId`": {
        return Bookmark_Table.bookId;
      }
      case "`id`": {
        return Bookmark_Table.id;
      }
      case "`progress`": {
        return Bookmark_Table.progress;
      }
      case "`mediaId`": {
        return Bookmark_Table.mediaId;
      }
      case "`currentChapter`": {
        return Bookmark_Table.currentChapter;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Bookmark model, Number id) {
    // Receives the row id the database assigned on insert; storing it on the model lets later
    // update, delete and exists calls find that row.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Bookmark model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Bookmark> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Bookmark>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Bookmark model) {
    // The id is left out so an insert lets SQLite choose it; bindToContentValues adds the id when
    // the full row is wanted.
    values.put("`bookId`", model.getBookId());
    values.put("`mediaId`", model.getMediaId());
    values.put("`progress`", model.getProgress());
    values.put("`currentChapter`", model.getCurrentChapter());
    values.put("`maxChapter`", model.getMaxChapter());
    values.put("`name`", model.getName());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Bookmark model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Bookmark model,
      int start) {
    // Parameter positions are 1-based and shifted by start; the five numeric columns are
    // primitives bound with bindLong, and only name may be bound as NULL.
    statement.bindLong(1 + start, model.getBookId());
    statement.bindLong(2 + start, model.getMediaId());
    statement.bindLong(3 + start, model.getProgress());
    statement.bindLong(4 + start, model.getCurrentChapter());
    statement.bindLong(5 + start, model.getMaxChapter());
    statement.bindStringOrNull(6 + start, model.getName());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Bookmark model) {
    // Offset 0 puts the data columns at positions 1 to 6 and id at 7, the same order as
    // getCompiledStatementQuery, where id is the last column.
    bindToInsertStatement(statement, model, 0);
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Bookmark model) {
    // The ? in places of the condition wrapper must be at the end of the statement which is here.
    statement.bindLong(1, model.getBookId());
    statement.bindLong(2, model.getMediaId());
    statement.bindLong(3, model.getProgress());
    statement.bindLong(4, model.getCurrentChapter());
    statement.bindLong(5, model.getMaxChapter());
    statement.bindStringOrNull(6, model.getName());
    // The id is bound twice: position 7 sets it in the SET list and position 8 fills WHERE `id`=?,
    // so the row keeps its id.
    statement.bindLong(7, model.getId());
    statement.bindLong(8, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Bookmark model) {
    // Fills the only placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Bookmark model) {
    // The OrDefault getters return a default instead of throwing when a column is missing or NULL,
    // so a query that selects only some columns still loads.
    model.setBookId(cursor.getLongOrDefault("bookId"));
    model.setMediaId(cursor.getLongOrDefault("mediaId"));
    model.setProgress(cursor.getLongOrDefault("progress"));
    model.setCurrentChapter(cursor.getLongOrDefault("currentChapter"));
    model.setMaxChapter(cursor.getLongOrDefault("maxChapter"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setId(cursor.getLongOrDefault("id"));
  }

  @Override
  public final boolean exists(Bookmark model, DatabaseWrapper wrapper) {
    // An id of 0 or below marks a model that was never saved, so no query runs; otherwise a count
    // query looks for a row with that id.
    return model.getId() > 0 && SQLite.selectCountOf()
        .from(Bookmark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Bookmark model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Bookmark`(`bookId`,`mediaId`,`progress`,`currentChapter`,`maxChapter`,`name`,`id`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The data columns have no NOT NULL constraint; AUTOINCREMENT stops SQLite from reusing the id
    // of a deleted row.
    return "CREATE TABLE IF NOT EXISTS `Bookmark`(`bookId` INTEGER, `mediaId` INTEGER, `progress` INTEGER, `currentChapter` INTEGER, `maxChapter` INTEGER, `name` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Bookmark` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Unlike the compiled query, this one has no `id` column, so the database assigns one.
    return "INSERT OR REPLACE INTO `Bookmark`(`bookId`,`mediaId`,`progress`,`currentChapter`,`maxChapter`,`name`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Bookmark`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eight placeholders: seven for the SET list and the last for the WHERE condition, matching
    // bindToUpdateStatement.
    return "UPDATE `Bookmark` SET `bookId`=?,`mediaId`=?,`progress`=?,`currentChapter`=?,`maxChapter`=?,`name`=?,`id`=? WHERE `id`=?";
  }
}
