// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** A migration that only needs migrate(). */
public abstract class BaseMigration implements Migration {

  @Override
  public void onPreMigrate() {
  }

  @Override
  public abstract void migrate(DatabaseWrapper database);

  @Override
  public void onPostMigrate() {
  }
}
