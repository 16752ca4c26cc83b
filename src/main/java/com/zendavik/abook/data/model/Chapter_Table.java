/*
 * Maps Chapter objects to and from the SQLite table `Chapter` for the DBFlow library, which calls
 * these overrides when saving, updating, deleting, loading or checking existence. The static
 * Property fields name each column for typed queries and are also returned by getProperty and
 * getAllColumnProperties. The bind methods fill placeholders in the same column order as the SQL
 * strings at the bottom of the class, so a column change must be made in the property list, the
 * binders, loadFromCursor and every query string together. The model's book_id is stored in the
 * column book_id_id, which the creation query declares as a foreign key to the Book table.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Chapter_Table extends ModelAdapter<Chapter> {

  public static final Property<Long> id = new Property<Long>(Chapter.class, "id");

  public static final Property<String> title = new Property<String>(Chapter.class, "title");

  public static final Property<String> url = new Property<String>(Chapter.class, "url");

  public static final Property<Long> duration = new Property<Long>(Chapter.class, "duration");

  public static final Property<Long> size = new Property<Long>(Chapter.class, "size");

  public static final Property<Boolean> sample = new Property<Boolean>(Chapter.class, "sample");

  public static final Property<Boolean> as_part_of_book = new Property<Boolean>(Chapter.class, "as_part_of_book");

  /**
   * The column name differs from the model field: it holds Chapter.book_id.
   */
  public static final Property<Integer> book_id_id = new Property<Integer>(Chapter.class, "book_id_id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,title,url,duration,size,sample,as_part_of_book,book_id_id};

  public Chapter_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Chapter> getModelClass() {
    return Chapter.class;
  }

  @Override
  public final Chapter newInstance() {
    return new Chapter();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Inserts run as INSERT OR REPLACE, so saving a chapter whose id already exists overwrites
    // that row rather than failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting first lets callers pass either id or `id`. Any name outside the eight columns throws
    // instead of returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`title`": {
        return title;
      }
      case "`url`": {
        return url;
      }
      case "`duration`": {
        return duration;
      }
      case "`size`": {
        return size;
      }
      case "`sample`": {
        return sample;
      }
      case "`as_part_of_book`": {
        return as_part_of_book;
      }
      case "`book_id_id`": {
        return book_id_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Chapter model) {
    values.put("`id`", model.getId());
    values.put("`title`", model.getTitle());
    values.put("`url`", model.getUrl());
    values.put("`duration`", model.getDuration());
    values.put("`size`", model.getSize());
    // SQLite has no boolean type, so flags are stored as 1 or 0 here and in each statement binder.
    values.put("`sample`", model.getSample() ? 1 : 0);
    values.put("`as_part_of_book`", model.getAs_part_of_book() ? 1 : 0);
    values.put("`book_id_id`", model.getBook_id());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Chapter model, int start) {
    statement.bindLong(start + 1, model.getId());
    statement.bindStringOrNull(start + 2, model.getTitle());
    statement.bindStringOrNull(start + 3, model.getUrl());
    statement.bindLong(start + 4, model.getDuration());
    statement.bindLong(start + 5, model.getSize());
    statement.bindLong(start + 6, model.getSample() ? 1 : 0);
    statement.bindLong(start + 7, model.getAs_part_of_book() ? 1 : 0);
    // bindNumberOrNull writes SQL NULL when the chapter has no book.
    statement.bindNumberOrNull(start + 8, model.getBook_id());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Chapter model) {
    // Binds nine values for getUpdateStatementQuery: positions 1 to 8 are the SET list, and
    // position 9 repeats id for the WHERE clause.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getTitle());
    statement.bindStringOrNull(3, model.getUrl());
    statement.bindLong(4, model.getDuration());
    statement.bindLong(5, model.getSize());
    statement.bindLong(6, model.getSample() ? 1 : 0);
    statement.bindLong(7, model.getAs_part_of_book() ? 1 : 0);
    statement.bindNumberOrNull(8, model.getBook_id());
    statement.bindLong(9, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Chapter model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Chapter model) {
    model.setId(cursor.getLongOrDefault("id"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setDuration(cursor.getLongOrDefault("duration"));
    model.setSize(cursor.getLongOrDefault("size"));
    model.setSample(cursor.getBooleanOrDefault("sample"));
    model.setAs_part_of_book(cursor.getBooleanOrDefault("as_part_of_book"));
    // Passing null as the default keeps a missing or NULL book_id_id as null instead of 0.
    model.setBook_id(cursor.getIntOrDefault("book_id_id", null));
  }

  @Override
  public final boolean exists(Chapter model, DatabaseWrapper wrapper) {
    // Runs a count of rows whose id equals the model's id. There is no id > 0 shortcut here, so an
    // id of 0 is looked up like any other.
    return SQLite.selectCountOf().from(Chapter.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Chapter model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The Book table name is read from FlowManager at call time, so the foreign key follows
    // whatever name that table is registered under. NO ACTION means no cascading change is made to
    // chapters when a book row is updated or deleted.
    return "CREATE TABLE IF NOT EXISTS `Chapter`(`id` INTEGER, `title` TEXT, `url` TEXT, `duration` INTEGER, `size` INTEGER, `sample` INTEGER, `as_part_of_book` INTEGER, `book_id_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`book_id_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Chapter`(`id`,`title`,`url`,`duration`,`size`,`sample`,`as_part_of_book`,`book_id_id`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Chapter` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Chapter`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The WHERE placeholder comes after the eight SET values, which is why bindToUpdateStatement
    // binds id twice.
    return "UPDATE `Chapter` SET `id`=?,`title`=?,`url`=?,`duration`=?,`size`=?,`sample`=?,`as_part_of_book`=?,`book_id_id`=? WHERE `id`=?";
  }
}
