/*
 * Two values, GENERAL and FONT, that name the states of the settings dialog.
 */
package com.zendavik.abook.view.dialog.ebook_settings

enum class SettingsDialogState {
    GENERAL,
    FONT
}
