/*
 * Maps BookPrefs objects onto the BookPrefs SQLite table for DBFlow: it exposes each column as a
 * query property, binds model fields to insert, update and delete statements, and fills a model
 * from a cursor row. Six Boolean flags are stored as INTEGER through a BooleanConverter taken from
 * the database holder at construction, and the static converted properties reach that same
 * instance through FlowManager. book_id is the primary key and the only key used for lookup,
 * update and delete. Column order is shared by ALL_COLUMN_PROPERTIES, the CREATE, INSERT and
 * UPDATE strings and the bind indices.
 */
package com.zendavik.abook.data.model.app;

import android.content.ContentValues;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BookPrefs_Table extends ModelAdapter<BookPrefs> {

  /**
   * Turns the six Boolean flags into their stored Integer form and back; it is set once in the
   * constructor and used by the bind and load methods and by the static properties' getters.
   */
  private final BooleanConverter global_typeConverterBooleanConverter;

  public static final Property<Integer> book_id = new Property<Integer>(BookPrefs.class, "book_id");

  /**
   * The getter looks the converter up on demand: it asks FlowManager for the adapter of the model
   * class and reads the field from that adapter instance, so queries on this property use the same
   * converter as the bind methods.
   */
  public static final TypeConvertedProperty<Integer, Boolean> archived = new TypeConvertedProperty<Integer, Boolean>(BookPrefs.class, "archived", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      // The cast assumes the adapter returned for modelClass is this class, which holds when the
      // class is BookPrefs.
      return ((BookPrefs_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  /**
   * Same converter lookup as archived; every Boolean column repeats it.
   */
  public static final TypeConvertedProperty<Integer, Boolean> listened = new TypeConvertedProperty<Integer, Boolean>(BookPrefs.class, "listened", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((BookPrefs_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final TypeConvertedProperty<Integer, Boolean> listening = new TypeConvertedProperty<Integer, Boolean>(BookPrefs.class, "listening", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((BookPrefs_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final TypeConvertedProperty<Integer, Boolean> downloaded = new TypeConvertedProperty<Integer, Boolean>(BookPrefs.class, "downloaded", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((BookPrefs_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final TypeConvertedProperty<Integer, Boolean> purchased = new TypeConvertedProperty<Integer, Boolean>(BookPrefs.class, "purchased", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((BookPrefs_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  /**
   * Stored as a plain Integer without the Boolean converter, so the column can hold more than two
   * values, and it is bound and read as nullable.
   */
  public static final Property<Integer> like = new Property<Integer>(BookPrefs.class, "like");

  public static final TypeConvertedProperty<Integer, Boolean> reading = new TypeConvertedProperty<Integer, Boolean>(BookPrefs.class, "reading", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((BookPrefs_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  /**
   * Unlike the nullable Long columns, this one is bound with bindLong and read without a null
   * default, so it is handled as a non-null number.
   */
  public static final Property<Long> storiesViewedTime = new Property<Long>(BookPrefs.class, "storiesViewedTime");

  public static final Property<Integer> textBookProgress = new Property<Integer>(BookPrefs.class, "textBookProgress");

  public static final Property<Long> purchasedAt = new Property<Long>(BookPrefs.class, "purchasedAt");

  public static final Property<Long> current_sample_position = new Property<Long>(BookPrefs.class, "current_sample_position");

  public static final Property<Integer> current_chapter_id = new Property<Integer>(BookPrefs.class, "current_chapter_id");

  public static final Property<Long> current_chapter_position = new Property<Long>(BookPrefs.class, "current_chapter_position");

  /**
   * The only REAL column, bound with bindFloatOrNull and read with getFloatOrDefault.
   */
  public static final Property<Float> current_speed = new Property<Float>(BookPrefs.class, "current_speed");

  /**
   * Same order as the columns in getCreationQuery and the placeholders in
   * getCompiledStatementQuery; reordering one without the others would bind values to the wrong
   * columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {book_id,archived,listened,listening,downloaded,purchased,like,reading,storiesViewedTime,textBookProgress,purchasedAt,current_sample_position,current_chapter_id,current_chapter_position,current_speed};

  public BookPrefs_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder is asked for the converter registered for Boolean, and the cast assumes it is a
    // BooleanConverter; any other registered type would throw a ClassCastException here.
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<BookPrefs> getModelClass() {
    return BookPrefs.class;
  }

  @Override
  public final BookPrefs newInstance() {
    // loadFromCursor fills this empty instance field by field.
    return new BookPrefs();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // An insert whose book_id already exists overwrites that row instead of failing, matching the
    // INSERT OR REPLACE text of the compiled statement.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Quoting first lets both book_id and `book_id` reach the same case, because every case label
    // is backtick-quoted.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`book_id`": {
        return book_id;
      }
      case "`archived`": {
        return archived;
      }
      case "`listened`": {
        return listened;
      }
      case "`listening`": {
        return listening;
      }
      case "`downloaded`": {
        return downloaded;
      }
      case "`purchased`": {
        return purchased;
      }
      case "`like`": {
        return like;
      }
      case "`reading`": {
        return reading;
      }
      case "`storiesViewedTime`": {
        return storiesViewedTime;
      }
      case "`textBookProgress`": {
        return textBookProgress;
      }
      case "`purchasedAt`": {
        return purchasedAt;
      }
      case "`current_sample_position`": {
        return current_sample_position;
      }
      case "`current_chapter_id`": {
        return current_chapter_id;
      }
      case "`current_chapter_position`": {
        return current_chapter_position;
      }
      case "`current_speed`": {
        return current_speed;
      }
      default: {
        // Any name not listed above ends here, including a right name in different letter case,
        // since the string switch is case-sensitive.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BookPrefs model) {
    // Keys carry the same backticks as the SQL text; a null Boolean skips the converter and is put
    // as null, and the other nullable fields are put as they are.
    values.put("`book_id`", model.getBook_id());
    values.put("`archived`", model.getArchived() != null ? global_typeConverterBooleanConverter.getDBValue(model.getArchived()) : null);
    values.put("`listened`", model.getListened() != null ? global_typeConverterBooleanConverter.getDBValue(model.getListened()) : null);
    values.put("`listening`", model.getListening() != null ? global_typeConverterBooleanConverter.getDBValue(model.getListening()) : null);
    values.put("`downloaded`", model.getDownloaded() != null ? global_typeConverterBooleanConverter.getDBValue(model.getDownloaded()) : null);
    values.put("`purchased`", model.getPurchased() != null ? global_typeConverterBooleanConverter.getDBValue(model.getPurchased()) : null);
    values.put("`like`", model.getLike());
    values.put("`reading`", model.getReading() != null ? global_typeConverterBooleanConverter.getDBValue(model.getReading()) : null);
    values.put("`storiesViewedTime`", model.getStoriesViewedTime());
    values.put("`textBookProgress`", model.getTextBookProgress());
    values.put("`purchasedAt`", model.getPurchasedAt());
    values.put("`current_sample_position`", model.getCurrent_sample_position());
    values.put("`current_chapter_id`", model.getCurrent_chapter_id());
    values.put("`current_chapter_position`", model.getCurrent_chapter_position());
    values.put("`current_speed`", model.getCurrent_speed());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BookPrefs model, int start) {
    // Each index is start plus the column's 1-based position in getCompiledStatementQuery: with
    // start 0, book_id binds to 1 and current_speed to 15, and with start 2 they move to 3 and 17.
    // book_id and storiesViewedTime use bindLong; the rest bind SQL NULL when the value is null.
    statement.bindLong(start + 1, model.getBook_id());
    statement.bindNumberOrNull(start + 2, model.getArchived() != null ? global_typeConverterBooleanConverter.getDBValue(model.getArchived()) : null);
    statement.bindNumberOrNull(start + 3, model.getListened() != null ? global_typeConverterBooleanConverter.getDBValue(model.getListened()) : null);
    statement.bindNumberOrNull(start + 4, model.getListening() != null ? global_typeConverterBooleanConverter.getDBValue(model.getListening()) : null);
    statement.bindNumberOrNull(start + 5, model.getDownloaded() != null ? global_typeConverterBooleanConverter.getDBValue(model.getDownloaded()) : null);
    statement.bindNumberOrNull(start + 6, model.getPurchased() != null ? global_typeConverterBooleanConverter.getDBValue(model.getPurchased()) : null);
    statement.bindNumberOrNull(start + 7, model.getLike());
    statement.bindNumberOrNull(start + 8, model.getReading() != null ? global_typeConverterBooleanConverter.getDBValue(model.getReading()) : null);
    statement.bindLong(start + 9, model.getStoriesViewedTime());
    statement.bindNumberOrNull(start + 10, model.getTextBookProgress());
    statement.bindNumberOrNull(start + 11, model.getPurchasedAt());
    statement.bindNumberOrNull(start + 12, model.getCurrent_sample_position());
    statement.bindNumberOrNull(start + 13, model.getCurrent_chapter_id());
    statement.bindNumberOrNull(start + 14, model.getCurrent_chapter_position());
    statement.bindFloatOrNull(start + 15, model.getCurrent_speed());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BookPrefs model) {
    // Positions 1 to 15 fill the SET list in column order and 16 fills the WHERE clause, both from
    // the model's book_id, so the row with that id is updated and its key is rewritten to the same
    // value.
    statement.bindLong(1, model.getBook_id());
    statement.bindNumberOrNull(2, model.getArchived() != null ? global_typeConverterBooleanConverter.getDBValue(model.getArchived()) : null);
    statement.bindNumberOrNull(3, model.getListened() != null ? global_typeConverterBooleanConverter.getDBValue(model.getListened()) : null);
    statement.bindNumberOrNull(4, model.getListening() != null ? global_typeConverterBooleanConverter.getDBValue(model.getListening()) : null);
    statement.bindNumberOrNull(5, model.getDownloaded() != null ? global_typeConverterBooleanConverter.getDBValue(model.getDownloaded()) : null);
    statement.bindNumberOrNull(6, model.getPurchased() != null ? global_typeConverterBooleanConverter.getDBValue(model.getPurchased()) : null);
    statement.bindNumberOrNull(7, model.getLike());
    statement.bindNumberOrNull(8, model.getReading() != null ? global_typeConverterBooleanConverter.getDBValue(model.getReading()) : null);
    statement.bindLong(9, model.getStoriesViewedTime());
    statement.bindNumberOrNull(10, model.getTextBookProgress());
    statement.bindNumberOrNull(11, model.getPurchasedAt());
    statement.bindNumberOrNull(12, model.getCurrent_sample_position());
    statement.bindNumberOrNull(13, model.getCurrent_chapter_id());
    statement.bindNumberOrNull(14, model.getCurrent_chapter_position());
    statement.bindFloatOrNull(15, model.getCurrent_speed());
    // Matches the final placeholder of getUpdateStatementQuery.
    statement.bindLong(16, model.getBook_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BookPrefs model) {
    // Binds the single placeholder of getDeleteStatementQuery, so deletion matches on book_id
    // alone.
    statement.bindLong(1, model.getBook_id());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BookPrefs model) {
    // Read without a null default, so an absent or NULL book_id column yields the cursor's default
    // int rather than null.
    model.setBook_id(cursor.getIntOrDefault("book_id"));
    // getColumnIndex returns -1 when the query did not select the column; that case and a NULL
    // value both pass null to the converter, so the flag gets the converter's result for null
    // rather than keeping its old value. The other five flags below follow the same pattern.
    int index_archived = cursor.getColumnIndex("archived");
    if (index_archived != -1 && !cursor.isNull(index_archived)) {
      model.setArchived(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_archived)));
    } else {
      model.setArchived(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_listened = cursor.getColumnIndex("listened");
    if (index_listened != -1 && !cursor.isNull(index_listened)) {
      model.setListened(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_listened)));
    } else {
      model.setListened(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_listening = cursor.getColumnIndex("listening");
    if (index_listening != -1 && !cursor.isNull(index_listening)) {
      model.setListening(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_listening)));
    } else {
      model.setListening(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_downloaded = cursor.getColumnIndex("downloaded");
    if (index_downloaded != -1 && !cursor.isNull(index_downloaded)) {
      model.setDownloaded(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_downloaded)));
    } else {
      model.setDownloaded(global_typeConverterBooleanConverter.getModelValue(null));
    }
    int index_purchased = cursor.getColumnIndex("purchased");
    if (index_purchased != -1 && !cursor.isNull(index_purchased)) {
      model.setPurchased(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_purchased)));
    } else {
      model.setPurchased(global_typeConverterBooleanConverter.getModelValue(null));
    }
    // The second argument makes an absent or NULL like column come back as null instead of a
    // default number; the nullable columns below follow the same rule.
    model.setLike(cursor.getIntOrDefault("like", null));
    int index_reading = cursor.getColumnIndex("reading");
    if (index_reading != -1 && !cursor.isNull(index_reading)) {
      model.setReading(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_reading)));
    } else {
      model.setReading(global_typeConverterBooleanConverter.getModelValue(null));
    }
    // No default argument here, matching the non-null handling of storiesViewedTime on the bind
    // side.
    model.setStoriesViewedTime(cursor.getLongOrDefault("storiesViewedTime"));
    model.setTextBookProgress(cursor.getIntOrDefault("textBookProgress", null));
    model.setPurchasedAt(cursor.getLongOrDefault("purchasedAt", null));
    model.setCurrent_sample_position(cursor.getLongOrDefault("current_sample_position", null));
    model.setCurrent_chapter_id(cursor.getIntOrDefault("current_chapter_id", null));
    model.setCurrent_chapter_position(cursor.getLongOrDefault("current_chapter_position", null));
    model.setCurrent_speed(cursor.getFloatOrDefault("current_speed", null));
  }

  @Override
  public final boolean exists(BookPrefs model, DatabaseWrapper wrapper) {
    // Counts rows whose book_id equals the model's; any count above zero means the row exists.
    return SQLite.selectCountOf().from(BookPrefs.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BookPrefs model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is book_id alone, so this one condition identifies the row.
    clause.and(book_id.eq(model.getBook_id()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement harmless on a database that already has the table; the
    // Boolean flags are declared INTEGER because the converter stores them as numbers.
    return "CREATE TABLE IF NOT EXISTS `BookPrefs`(`book_id` INTEGER, `archived` INTEGER, `listened` INTEGER, `listening` INTEGER, `downloaded` INTEGER, `purchased` INTEGER, `like` INTEGER, `reading` INTEGER, `storiesViewedTime` INTEGER, `textBookProgress` INTEGER, `purchasedAt` INTEGER, `current_sample_position` INTEGER, `current_chapter_id` INTEGER, `current_chapter_position` INTEGER, `current_speed` REAL, PRIMARY KEY(`book_id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Fifteen placeholders, one per column in ALL_COLUMN_PROPERTIES order; bindToInsertStatement
    // fills them from start + 1 onward.
    return "INSERT OR REPLACE INTO `BookPrefs`(`book_id`,`archived`,`listened`,`listening`,`downloaded`,`purchased`,`like`,`reading`,`storiesViewedTime`,`textBookProgress`,`purchasedAt`,`current_sample_position`,`current_chapter_id`,`current_chapter_position`,`current_speed`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BookPrefs` WHERE `book_id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, the same quoting used in every SQL string here.
    return "`BookPrefs`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sixteen placeholders: fifteen in the SET list and a last one in WHERE, matching
    // bindToUpdateStatement.
    return "UPDATE `BookPrefs` SET `book_id`=?,`archived`=?,`listened`=?,`listening`=?,`downloaded`=?,`purchased`=?,`like`=?,`reading`=?,`storiesViewedTime`=?,`textBookProgress`=?,`purchasedAt`=?,`current_sample_position`=?,`current_chapter_id`=?,`current_chapter_position`=?,`current_speed`=? WHERE `book_id`=?";
  }
}
