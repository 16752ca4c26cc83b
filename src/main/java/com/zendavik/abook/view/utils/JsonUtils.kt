/*
 * Serialises any value with Gson, or gives toString() if Gson throws.
 */
package com.zendavik.abook.view.utils

import com.google.gson.Gson

fun Any?.toJson(): String = try {
    Gson().toJson(this)
} catch (e: Throwable) {
    toString()
}
