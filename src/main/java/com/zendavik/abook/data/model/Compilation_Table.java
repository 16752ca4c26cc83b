/*
 * Lets DBFlow store Compilation objects in the SQLite table `Compilation`, turning the Picture and
 * Gradient fields into BLOB columns through two converter objects held by this adapter. Each
 * binder and each query string lists columns in the same order (id, name, description,
 * picture_urls, local_gradient, priority), so any column change touches all of them and
 * loadFromCursor. The static Property fields describe the columns for query building. The
 * converter fields belong to each adapter instance, which is why the two converted properties look
 * the adapter up through FlowManager whenever they need a converter.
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
import com.zendavik.abook.data.database.converter.GradientConverter;
import com.zendavik.abook.data.database.converter.PictureConverter;

public final class Compilation_Table extends ModelAdapter<Compilation> {

  public static final Property<Integer> id = new Property<Integer>(Compilation.class, "id");

  public static final Property<String> name = new Property<String>(Compilation.class, "name");

  public static final Property<String> description = new Property<String>(Compilation.class, "description");

  /**
   * The static property cannot reach an instance field directly. Its getter therefore asks
   * FlowManager for the adapter registered for the model class and casts it to this class to
   * borrow typeConverterPictureConverter.
   */
  public static final TypeConvertedProperty<byte[], Picture> picture_urls = new TypeConvertedProperty<byte[], Picture>(Compilation.class, "picture_urls", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((Compilation_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterPictureConverter;
    }
  });

  /**
   * Same lookup as picture_urls, returning the gradient converter.
   */
  public static final TypeConvertedProperty<byte[], Gradient> local_gradient = new TypeConvertedProperty<byte[], Gradient>(Compilation.class, "local_gradient", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((Compilation_Table) FlowManager.getInstanceAdapter(modelClass)).typeConverterGradientConverter;
    }
  });

  public static final Property<Integer> priority = new Property<Integer>(Compilation.class, "priority");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,name,description,picture_urls,local_gradient,priority};

  /**
   * Converters are created once per adapter and shared by every bind and load call on it.
   */
  private final PictureConverter typeConverterPictureConverter = new PictureConverter();

  private final GradientConverter typeConverterGradientConverter = new GradientConverter();

  public Compilation_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Compilation> getModelClass() {
    return Compilation.class;
  }

  @Override
  public final Compilation newInstance() {
    return new Compilation();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // INSERT OR REPLACE semantics: saving a compilation with an existing id overwrites the whole
    // row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    // Names are quoted before matching, so `id` and id resolve alike. Unknown names throw
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`description`": {
        return description;
      }
      case "`picture_urls`": {
        return picture_urls;
      }
      case "`local_gradient`": {
        return local_gradient;
      }
      case "`priority`": {
        return priority;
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
  public final void bindToInsertValues(ContentValues values, Compilation model) {
    values.put("`id`", model.getId());
    values.put("`name`", model.getName());
    values.put("`description`", model.getDescription());
    // A null Picture or Gradient is stored as null directly; the converter is only called for
    // non-null values.
    values.put("`picture_urls`", model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    values.put("`local_gradient`", model.getLocal_gradient() != null ? typeConverterGradientConverter.getDBValue(model.getLocal_gradient()) : null);
    values.put("`priority`", model.getPriority());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Compilation model, int start) {
    statement.bindLong(start + 1, model.getId());
    statement.bindStringOrNull(start + 2, model.getName());
    statement.bindStringOrNull(start + 3, model.getDescription());
    statement.bindBlobOrNull(start + 4, model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    statement.bindBlobOrNull(start + 5, model.getLocal_gradient() != null ? typeConverterGradientConverter.getDBValue(model.getLocal_gradient()) : null);
    statement.bindNumberOrNull(start + 6, model.getPriority());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Compilation model) {
    // Seven parameters: six for the SET list of getUpdateStatementQuery, and id again at 7 for the
    // WHERE clause.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getDescription());
    statement.bindBlobOrNull(4, model.getPicture_urls() != null ? typeConverterPictureConverter.getDBValue(model.getPicture_urls()) : null);
    statement.bindBlobOrNull(5, model.getLocal_gradient() != null ? typeConverterGradientConverter.getDBValue(model.getLocal_gradient()) : null);
    statement.bindNumberOrNull(6, model.getPriority());
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Compilation model) {
    // Deletes bind only id, the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Compilation model) {
    // Plain columns fall back to the cursor's default when absent. priority passes null as its
    // default so it stays nullable.
    model.setId(cursor.getIntOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setDescription(cursor.getStringOrDefault("description"));
    // getColumnIndex returns -1 when the query did not select this column. That case and SQL NULL
    // both call getModelValue(null), so what the field then holds is decided by the converter.
    int index_picture_urls = cursor.getColumnIndex("picture_urls");
    if (index_picture_urls != -1 && !cursor.isNull(index_picture_urls)) {
      model.setPicture_urls(typeConverterPictureConverter.getModelValue(cursor.getBlob(index_picture_urls)));
    } else {
      model.setPicture_urls(typeConverterPictureConverter.getModelValue(null));
    }
    int index_local_gradient = cursor.getColumnIndex("local_gradient");
    if (index_local_gradient != -1 && !cursor.isNull(index_local_gradient)) {
      // The blob bytes are handed unchanged to the converter, which must read back what its
      // getDBValue wrote.
      model.setLocal_gradient(typeConverterGradientConverter.getModelValue(cursor.getBlob(index_local_gradient)));
    } else {
      model.setLocal_gradient(typeConverterGradientConverter.getModelValue(null));
    }
    model.setPriority(cursor.getIntOrDefault("priority", null));
  }

  @Override
  public final boolean exists(Compilation model, DatabaseWrapper wrapper) {
    // Existence is a count of rows with this id. There is no shortcut for id 0.
    return SQLite.selectCountOf().from(Compilation.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Compilation model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches on id alone, since id is the table's only primary key column. exists builds its
    // query from this clause.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Picture and Gradient live as BLOB columns produced by the converters, and id is the only
    // key.
    return "CREATE TABLE IF NOT EXISTS `Compilation`(`id` INTEGER, `name` TEXT, `description` TEXT, `picture_urls` BLOB, `local_gradient` BLOB, `priority` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Compilation`(`id`,`name`,`description`,`picture_urls`,`local_gradient`,`priority`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Compilation` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Compilation`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id is bound twice, once to set it and once to select the row.
    return "UPDATE `Compilation` SET `id`=?,`name`=?,`description`=?,`picture_urls`=?,`local_gradient`=?,`priority`=? WHERE `id`=?";
  }
}
