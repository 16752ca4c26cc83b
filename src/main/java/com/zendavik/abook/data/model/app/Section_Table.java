/*
 * Maps Section objects to and from rows of the SQLite `Section` table through DBFlow's
 * ModelAdapter contract. The static properties name the five columns for query building. The bind
 * methods copy model fields into ContentValues or positional statement parameters, in the column
 * order each SQL string expects. The chapter field is stored as a BLOB and passes through one
 * ChapterConverter in both directions. Inserts can leave out `id` so SQLite assigns it, and
 * updateAutoIncrement then copies that key back into the model.
 */
package com.zendavik.abook.data.model.app;

import android.content.ContentValues;

import com.zendavik.abook.data.database.converter.ChapterConverter;
import com.zendavik.abook.data.model.Book;
import com.zendavik.abook.data.model.Chapter;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Section_Table extends ModelAdapter<Section> {

  public static final Property<String> title = new Property<String>(Section.class, "title");

  public static final Property<Integer> level = new Property<Integer>(Section.class, "level");

  public static final Property<Integer> book_id_id = new Property<Integer>(Section.class, "book_id_id");

  /**
   * The converter is not held statically: each lookup fetches the registered adapter for the model
   * class and reads its instance field, so queries and the bind and load methods share one
   * converter.
   */
  public static final TypeConvertedProperty<byte[], Chapter> chapter = new TypeConvertedProperty<byte[], Chapter>(Section.class, "chapter", true, new TypeConvertedProperty.TypeConverterGetter() {
  @Override
  public TypeConverter getTypeConverter(Class<?> modelClass) {
    return ((Section_Table)FlowManager.getInstanceAdapter(modelClass)).typeConverterChapterConverter;
  }
});

  /**
   * Primary Key IProperty
   */
  public static final Property<Long> id = new Property<Long>(Section.class, "id");

  /**
   * The order matches getCompiledStatementQuery, with the key last; bindToStatement relies on this
   * when it binds `id` at position 5.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {title,level,book_id_id,chapter,id};

  private final ChapterConverter typeConverterChapterConverter = new ChapterConverter();

  public Section_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Section> getModelClass() {
    return Section.class;
  }

  @Override
  public final Section newInstance() {
    return new Section();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE lines up with the INSERT OR REPLACE statements below, so a clash on the key replaces
    // the existing row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting first lets plain and backtick-quoted names both match: "level" becomes "`level`" and
    // returns level, and any other name throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`title`": {
        return title;
      }
      case "`level`": {
        return level;
      }
      case "`book_id_id`": {
        return book_id_id;
      }
      case "`chapter`": {
        return chapter;
      }
      case "`id`": {
        return id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Section model, Number id) {
    // Stores the key SQLite assigned on insert, which exists, delete and update then match on.
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(Section model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<Section> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Section>();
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
  public final void bindToInsertValues(ContentValues values, Section model) {
    // `id` is left out so an insert from these values gets a fresh key, and a null chapter is
    // stored as NULL without calling the converter.
    values.put("`title`", model.getTitle());
    values.put("`level`", model.getLevel());
    values.put("`book_id_id`", model.getBook_id());
    values.put("`chapter`", model.getChapter() != null ? typeConverterChapterConverter.getDBValue(model.getChapter()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Section model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Section model, int start) {
    // With start 0, title, level, book_id_id and chapter go to positions 1 to 4; a null title,
    // book id or chapter binds SQL NULL.
    statement.bindStringOrNull(start + 1, model.getTitle());
    statement.bindLong(start + 2, model.getLevel());
    statement.bindNumberOrNull(start + 3, model.getBook_id());
    statement.bindBlobOrNull(start + 4, model.getChapter() != null ? typeConverterChapterConverter.getDBValue(model.getChapter()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Section model) {
    // The four data columns go to positions 1 to 4 and the key to 5, because the compiled INSERT
    // OR REPLACE lists `id` last.
    bindToInsertStatement(statement, model, 0);
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Section model) {
    // There are six parameters: 1 to 5 fill the SET list, including `id` set to itself, and 6 is
    // the WHERE key.
    statement.bindStringOrNull(1, model.getTitle());
    statement.bindLong(2, model.getLevel());
    statement.bindNumberOrNull(3, model.getBook_id());
    statement.bindBlobOrNull(4, model.getChapter() != null ? typeConverterChapterConverter.getDBValue(model.getChapter()) : null);
    statement.bindLong(5, model.getId());
    statement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Section model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Section model) {
    // Each column is looked up by name, so a missing column falls back to the cursor's default;
    // for book_id_id that default is null.
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setLevel(cursor.getIntOrDefault("level"));
    model.setBook_id(cursor.getIntOrDefault("book_id_id", null));
    int index_chapter = cursor.getColumnIndex("chapter");
    // A missing or NULL chapter column still passes null to the converter, so ChapterConverter
    // decides what setChapter receives.
    if(index_chapter != -1 && !cursor.isNull(index_chapter)) {
      model.setChapter(typeConverterChapterConverter.getModelValue(cursor.getBlob(index_chapter)));
    } else {
      model.setChapter(typeConverterChapterConverter.getModelValue(null));
    }
    model.setId(cursor.getLongOrDefault("id"));
  }

  @Override
  public final boolean exists(Section model, DatabaseWrapper wrapper) {
    // The id check runs first, so a model with id 0 returns false without touching the database.
    return model.getId() > 0 && SQLite.selectCountOf().from(Section.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Section model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // `book_id_id` references `id` in Book's table, whose name FlowManager supplies; with NO
    // ACTION, changes to a book do not cascade to its sections.
    return "CREATE TABLE IF NOT EXISTS `Section`(`title` TEXT, `level` INTEGER, `book_id_id` INTEGER, `chapter` BLOB, `id` INTEGER PRIMARY KEY AUTOINCREMENT, FOREIGN KEY(`book_id_id`) REFERENCES " + FlowManager.getTableName(Book.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Writes `id` explicitly, so a row with the same key is replaced.
    return "INSERT OR REPLACE INTO `Section`(`title`,`level`,`book_id_id`,`chapter`,`id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Section` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `Section`(`title`,`level`,`book_id_id`,`chapter`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`Section`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // `id` appears in SET and in WHERE, which is why the update binding binds the key twice.
    return "UPDATE `Section` SET `title`=?,`level`=?,`book_id_id`=?,`chapter`=?,`id`=? WHERE `id`=?";
  }
}
