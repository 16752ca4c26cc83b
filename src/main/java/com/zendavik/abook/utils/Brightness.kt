package com.zendavik.abook.utils

import android.app.Activity
import android.provider.Settings

// The system screen brightness, 0-255
fun getBrightness(activity: Activity): Int =
    Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)

// Sets the screen brightness (0-255): for this window at once, and system-wide when the app may write settings
fun changeScreenBrightness(activity: Activity, brightness: Int) {
    val value = brightness.coerceIn(0, 255)
    activity.window.attributes = activity.window.attributes.apply { screenBrightness = value / 255f }
    if (Settings.System.canWrite(activity)) {
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, value)
    }
}
