package com.zendavik.abook.presentation.reader

import com.zendavik.abook.R
import com.zendavik.abook.view.dialog.ebook_settings.EbookSettingsBottomDialog

enum class ReaderTheme(private val mode: Int, val background: Int, val textColor: Int) {
    LIGHT(1, R.color.reader_light_background, R.color.reader_light_text),
    SEPIA(EbookSettingsBottomDialog.THEME_MODE_SEPIA, R.color.reader_sepia_background, R.color.reader_sepia_text),
    DARK(2, R.color.reader_dark_background, R.color.reader_dark_text);

    fun getMode() = mode
}
