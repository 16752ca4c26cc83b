/*
 * Reader color themes, each pairing its mode (a night-mode value, except SEPIA, which uses the
 * settings dialog's own constant) with background and text color resources.
 */
package com.zendavik.abook.presentation.reader

import androidx.appcompat.app.AppCompatDelegate
import com.zendavik.abook.R
import com.zendavik.abook.view.dialog.ebook_settings.EbookSettingsBottomDialog

enum class ReaderTheme(private val mode: Int, val background: Int, val textColor: Int) {
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO, R.color.reader_light_background, R.color.reader_light_text),
    SEPIA(EbookSettingsBottomDialog.THEME_MODE_SEPIA, R.color.reader_sepia_background, R.color.reader_sepia_text),
    DARK(AppCompatDelegate.MODE_NIGHT_YES, R.color.reader_dark_background, R.color.reader_dark_text);

    fun getMode() = mode
}
