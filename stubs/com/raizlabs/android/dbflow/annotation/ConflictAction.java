// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.annotation;

/** SQLite conflict resolution, as named in the generated adapters. */
public enum ConflictAction {
  NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
}
