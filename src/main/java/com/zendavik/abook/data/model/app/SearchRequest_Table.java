/*
 * Maps SearchRequest objects to the SQLite table SearchRequest for DBFlow, with an id that SQLite
 * assigns. Saving goes through AutoIncrementModelSaver. A new row is written with the three-column
 * insert query, which leaves id out, and the id SQLite hands out is put back into the model
 * through updateAutoIncrement. The four-column statement and the update statement bind the id the
 * model already has, and exists treats an id of 0 or less as never saved.
 */
package com.zendavik.abook.data.model.app;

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

public final class SearchRequest_Table extends ModelAdapter<SearchRequest> {

  public static final Property<String> query = new Property<String>(SearchRequest.class, "query");

  public static final Property<Integer> popular = new Property<Integer>(SearchRequest.class, "popular");

  public static final Property<Integer> count = new Property<Integer>(SearchRequest.class, "count");

  public static final Property<Long> id = new Property<Long>(SearchRequest.class, "id");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {query,popular,count,id};

  public SearchRequest_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<SearchRequest> getModelClass() {
    return SearchRequest.class;
  }

  @Override
  public final SearchRequest newInstance() {
    return new SearchRequest();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`query`": {
        return query;
      }
      case "`popular`": {
        return popular;
      }
      case "`count`": {
        return count;
      }
      case "`id`": {
        return id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Receives the id SQLite assigned to a fresh insert and writes it into the model as a long, so
   * later updates and deletes find the row.
   */
  @Override
  public final void updateAutoIncrement(SearchRequest model, Number id) {
    model.setId(id.longValue());
  }

  @Override
  public final Number getAutoIncrementingId(SearchRequest model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<SearchRequest> createSingleModelSaver() {
    return new AutoIncrementModelSaver<SearchRequest>();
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
  public final void bindToInsertValues(ContentValues values, SearchRequest model) {
    values.put("`query`", model.getQuery());
    // The id is left out here so an insert lets SQLite choose it; bindToContentValues adds the id
    // on top when all four columns are wanted.
    values.put("`popular`", model.getPopular());
    values.put("`count`", model.getCount());
  }

  @Override
  public final void bindToContentValues(ContentValues values, SearchRequest model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchRequest model, int start) {
    // Three placeholders, matching getInsertStatementQuery; with start 0 they take indices 1 to 3.
    statement.bindStringOrNull(start + 1, model.getQuery());
    statement.bindLong(start + 2, model.getPopular());
    statement.bindLong(start + 3, model.getCount());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SearchRequest model) {
    // Reuses the three insert bindings at indices 1 to 3 and adds id at 4, which is where
    // getCompiledStatementQuery lists it.
    bindToInsertStatement(statement, model, 0);
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SearchRequest model) {
    statement.bindStringOrNull(1, model.getQuery());
    statement.bindLong(2, model.getPopular());
    statement.bindLong(3, model.getCount());
    // Slot 4 sets id and slot 5 selects the row by id; both take the same value, so the key stays
    // the same on update.
    statement.bindLong(4, model.getId());
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SearchRequest model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SearchRequest model) {
    model.setQuery(cursor.getStringOrDefault("query"));
    model.setPopular(cursor.getIntOrDefault("popular"));
    model.setCount(cursor.getIntOrDefault("count"));
    model.setId(cursor.getLongOrDefault("id"));
  }

  @Override
  public final boolean exists(SearchRequest model, DatabaseWrapper wrapper) {
    // SQLite AUTOINCREMENT ids start at 1, so an id of 0 or below means the request was never
    // inserted; the count query is then skipped and the answer is false.
    return model.getId() > 0 && SQLite.selectCountOf().from(SearchRequest.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SearchRequest model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // AUTOINCREMENT keeps SQLite from handing out the id of a deleted row a second time.
    return "CREATE TABLE IF NOT EXISTS `SearchRequest`(`query` TEXT, `popular` INTEGER, `count` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `SearchRequest`(`query`,`popular`,`count`,`id`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // id is the only key and it is left out, so no insert here meets a conflict; each one adds a
    // new row with a fresh id.
    return "INSERT OR REPLACE INTO `SearchRequest`(`query`,`popular`,`count`) VALUES (?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SearchRequest` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`SearchRequest`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SearchRequest` SET `query`=?,`popular`=?,`count`=?,`id`=? WHERE `id`=?";
  }
}
