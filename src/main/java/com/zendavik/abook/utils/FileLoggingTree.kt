package com.zendavik.abook.utils

import android.content.Context
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Writes the log to one file a day in logsDir (sendLogs sends them); the files of the last KEEP_DAYS days are kept
class FileLoggingTree(context: Context) : Timber.DebugTree() {

    private val dir = context.logsDir().apply { mkdirs() }
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    init {
        dir.listFiles()?.sortedBy { it.name }?.dropLast(KEEP_DAYS)?.forEach { it.delete() }
    }

    @Synchronized
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val now = Date()
        try {
            File(dir, "${day.format(now)}.log").appendText("${time.format(now)} ${"VDIWEA"[priority - 2]}/$tag: $message\n")
        } catch (e: IOException) {
            // a log line that can't be written is dropped: logging must not stop the app
        }
    }

    companion object {
        private const val KEEP_DAYS = 7
    }
}
