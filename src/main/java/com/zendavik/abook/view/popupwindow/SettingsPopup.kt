/*
 * Holds a Prefs field that Dagger fills by field injection.
 */
package com.zendavik.abook.view.popupwindow

import com.zendavik.abook.Prefs
import javax.inject.Inject

class SettingsPopup {
    @Inject
    lateinit var prefs: Prefs
}
