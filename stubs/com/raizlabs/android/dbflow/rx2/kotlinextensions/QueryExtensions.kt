// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.rx2.kotlinextensions

import com.raizlabs.android.dbflow.rx2.language.RXModelQueriable
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable

/** The query as RxJava 2 sources; it runs when subscribed. */
fun <T : Any> ModelQueriable<T>.rx(): RXModelQueriable<T> = RXModelQueriable(this)
