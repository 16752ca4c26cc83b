/*
 * Maps Genre objects to the SQLite table `Genre` for DBFlow, with id as the primary key, a text
 * name and a BLOB picture_urls column filled by a PictureConverter. The insert, update, delete and
 * load methods all use the column order id, name, picture_urls that the query strings at the end
 * spell out, so these must change together. The picture_urls Property is static, but the converter
 * belongs to the adapter instance, so the property fetches it through FlowManager's registered
 * adapter when needed.
 */
package com.zendavik.abook.data.model;

import android.content.ContentValues;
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.zendavik.abook.data.database.converter.PictureConverter;

public final class Genre_Table extends ModelAdapter<Genre> {

  public static final Property<Integer> id = new Property<Integer>(Genre.class, "id");

  public static final Property<String> name = new Property<String>(Genre.class, "name");

  /**
   * Casting the adapter that FlowManager returns for the model class to Genre_Table is what lets
   * this static getter reach the private converter field.
   */
  public static final TypeConvertedProperty<byte[], Picture> picture_urls = new TypeConvertedProperty<byte[], Picture>(Genre.class, "picture_urls", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((Genre_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterPictureConverter;
    }
  });

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,name,picture_urls};

  private final PictureConverter typeConverterPictureConverter = new PictureConverter();

  public Genre_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Genre> getModelClass() {
    return Genre.class;
  }

  @Override
  public final Genre newInstance() {
    return new Genre();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Inserts replace an existing row with the same id instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Accepts quoted or unquoted names. Anything other than id, name or picture_urls throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`picture_urls`": {
        return picture_urls;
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
  public final void bindToInsertValues(ContentValues values, Genre model) {
    values.put("`id`", model.getId());
    values.put("`name`", model.getName());
    // Only a non-null Picture is passed to the converter; a null picture is stored as SQL NULL.
    values.put("`picture_urls`", model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Genre model, int start) {
    statement.bindLong(start + 1, model.getId());
    statement.bindStringOrNull(start + 2, model.getName());
    statement.bindBlobOrNull(start + 3, model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Genre model) {
    // Positions 1 to 3 are the SET values, and position 4 repeats id for WHERE, matching
    // getUpdateStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindBlobOrNull(3, model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Genre model) {
    // Delete binds id to the single ? of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Genre model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    // -1 means the cursor lacks this column. That case and a NULL value both send null into
    // getModelValue, leaving the result to the converter.
    int index_picture_urls = cursor.getColumnIndex("picture_urls");
    if (index_picture_urls != -1 && !cursor.isNull(index_picture_urls)) {
      model.setPicture_urls(typeConverterPictureConverter.getModelValue(cursor.getBlob(index_picture_urls)));
    } else {
      model.setPicture_urls(typeConverterPictureConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(Genre model, DatabaseWrapper wrapper) {
    // Checks for a row with this id by counting. An id of 0 is queried like any other value.
    return SQLite.selectCountOf().from(Genre.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Genre model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key, so together with REPLACE on insert each genre id maps to at most one
    // row.
    return "CREATE TABLE IF NOT EXISTS `Genre`(`id` INTEGER, `name` TEXT, `picture_urls` BLOB, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Genre`(`id`,`name`,`picture_urls`) VALUES (?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Genre` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // The returned name is already quoted with backticks.
    return "`Genre`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Genre` SET `id`=?,`name`=?,`picture_urls`=? WHERE `id`=?";
  }
}
