// Stand-in: small working replacement for DBFlow 4 (not served here), written from this project's callers.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable
import kotlin.reflect.KProperty

/** `var children by oneToMany { query }`: the query's list, loaded on first read; a set stores the list given. */
fun <T : Any> oneToMany(query: () -> ModelQueriable<T>): OneToMany<T> = OneToMany(query)

class OneToMany<T : Any>(private val query: () -> ModelQueriable<T>) {

    private var list: MutableList<T>? = null

    operator fun getValue(thisRef: Any, property: KProperty<*>): MutableList<T>? {
        if (list == null) list = query().queryList()
        return list
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: MutableList<T>?) {
        list = value
    }
}
