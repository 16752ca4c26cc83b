/*
 * Gives Kotlin two spellings of one conversion, both calling getPx.
 */
package com.zendavik.abook.presentation.reader.utils

import com.zendavik.abook.extension.getPx

fun Int.getDpToPx(): Int = getPx()

val Int.dpToPx: Int
    @JvmName("dpToPx") get() = getPx()
