/*
 * Helpers that need a Context or Activity: one gathers the app's log files into a share chooser,
 * and the other checks whether the app may write system settings and, if not, opens the system
 * page where that permission is granted.
 */
package com.zendavik.abook.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import java.io.File

fun Context.logsDir() = File(filesDir, "logs")

fun Context.sendLogs() {
    // Files are read in name order and joined with one newline between them; a missing logs folder
    // gives an empty text instead of failing.
    val logs = logsDir().listFiles()?.sortedBy { it.name }?.joinToString("\n") { it.readText() }.orEmpty()
    // Only the last 100,000 characters are sent, so when the logs are longer the oldest text is
    // dropped and the newest survives.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app-site.example"))
        .putExtra(Intent.EXTRA_SUBJECT, "Abuk logs")
        .putExtra(Intent.EXTRA_TEXT, logs.takeLast(100_000))
    // NEW_TASK lets the chooser start even when this Context is not an Activity.
    startActivity(Intent.createChooser(send, "Надіслати логи").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun requestWriteSettingsPermissionIfNeeded(activity: Activity): Boolean {
    // Returns true at once when writing is already allowed; otherwise it opens the settings page
    // for this package and returns false, so the caller must check again later.
    if (Settings.System.canWrite(activity)) return true
    activity.startActivity(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}")))
    return false
}
