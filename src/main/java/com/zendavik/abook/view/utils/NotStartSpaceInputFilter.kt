/*
 * Drops leading whitespace from text typed at the field's start, so inserting "  ab" at 0 gives
 * "ab"; other input is kept (null).
 */
package com.zendavik.abook.view.utils

import android.text.InputFilter
import android.text.Spanned

class NotStartSpaceInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        if (dstart > 0) return null
        val trimmed = source.subSequence(start, end).trimStart()
        return if (trimmed.length == end - start) null else trimmed
    }
}
