/*
 * Named wrappers over the show extension that make a view visible, gone, or either one by a flag.
 */
package com.zendavik.abook.utils

import android.view.View
import com.zendavik.abook.extension.show

fun View.makeVisible() = show()

fun View.makeGone() = show(false)

fun View.makeVisibleOrGone(visible: Boolean) = show(visible)
