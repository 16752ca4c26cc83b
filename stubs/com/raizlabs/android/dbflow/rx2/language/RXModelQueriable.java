// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.rx2.language;

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/** RxJava 2 forms of a model query; each runs the query on subscription. */
public class RXModelQueriable<T> {

  private final ModelQueriable<T> queriable;

  public RXModelQueriable(ModelQueriable<T> queriable) {
    this.queriable = queriable;
  }

  /** All rows, as a mutable list. */
  public Single<List<T>> queryList() {
    return Single.fromCallable(queriable::queryList);
  }

  /** The first row; completes empty when there is none. */
  public Maybe<T> querySingle() {
    return Maybe.fromCallable(queriable::querySingle);
  }
}
