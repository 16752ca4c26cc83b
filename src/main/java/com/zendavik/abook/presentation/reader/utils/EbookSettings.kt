/*
 * Mutable holder for the reader's look: theme, font, font size, vertical scroll and alignment;
 * getDefault builds a new instance on each call, so changing one copy never alters the defaults.
 */
package com.zendavik.abook.presentation.reader.utils

import com.zendavik.abook.presentation.reader.ReaderAlignment
import com.zendavik.abook.presentation.reader.ReaderFont
import com.zendavik.abook.presentation.reader.ReaderFontSize
import com.zendavik.abook.presentation.reader.ReaderTheme

class EbookSettings(
    var readerTheme: ReaderTheme,
    var font: ReaderFont,
    var fontSize: ReaderFontSize,
    var isVerticalScroll: Boolean,
    var alignment: ReaderAlignment
) {
    companion object {
        fun getDefault() = EbookSettings(ReaderTheme.LIGHT, ReaderFont.NEW_YORK, ReaderFontSize.M, false, ReaderAlignment.ALIGNMENT_LEFT)
    }
}
