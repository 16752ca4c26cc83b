// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** One schema or data step, run when the database reaches its version. */
public interface Migration {

  void onPreMigrate();

  void migrate(DatabaseWrapper database);

  void onPostMigrate();
}
