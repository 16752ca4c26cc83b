/*
 * Keeps the download service's single notification in step with its state. Progress, pause state
 * and connectivity arrive through the public methods; each stores its value and rebuilds the whole
 * notification under one fixed id, so the latest call wins. The text prefers a waiting reason,
 * then the paused label, then the percentage.
 */
package com.zendavik.abook.download

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book

// The download service's foreground notification: the book, its progress, pause/resume and delete buttons
class NotificationManager(private val service: DownloadRxService) {
    /**
     * Set only by notifyProgress; until then the title falls back to the generic download title
     * and no buttons are shown.
     */
    var targetBook: Book? = null
        private set
    private var percent = 0
    private var paused = false
    private var waiting: String? = null
    private val manager = NotificationManagerCompat.from(service)

    fun startForeground() {
        service.startForeground(NOTIFICATION_ID, build())
    }

    /**
     * Drops foreground status together with its notification, then cancels the same id as well.
     */
    fun stopForeground() {
        service.stopForeground(true)
        manager.cancel(NOTIFICATION_ID)
    }

    fun notifyConnectivity(connectivity: Connectivity) {
        waiting = when {
            connectivity.state() != NetworkInfo.State.CONNECTED -> service.getString(R.string.download_waiting_network)
            // Reached only when connected; Prefs is read on each call, so a Wi-Fi-only change
            // applies at the next connectivity update. Connected over mobile with Wi-Fi-only on
            // gives the Wi-Fi waiting text.
            connectivity.type() != ConnectivityManager.TYPE_WIFI && Prefs(service).isWifiOnly() -> service.getString(R.string.download_waiting_wifi)
            else -> null
        }
        notifyChanged()
    }

    fun notifyProgress(book: Book, percent: Int) {
        targetBook = book
        this.percent = percent
        notifyChanged()
    }

    fun setPauseState(paused: Boolean) {
        this.paused = paused
        notifyChanged()
    }

    private fun notifyChanged() {
        manager.notify(NOTIFICATION_ID, build())
    }

    /**
     * setOnlyAlertOnce keeps repeated progress updates silent, and a paused notification is not
     * ongoing, so the user can dismiss it; with no waiting reason, not paused and percent 42 the
     * text reads 42%.
     */
    private fun build() = NotificationCompat.Builder(service, channel())
        .setSmallIcon(R.drawable.ic_download_notif)
        .setContentTitle(targetBook?.title ?: service.getString(R.string.download_title))
        .setContentText(waiting ?: if (paused) service.getString(R.string.download_paused) else "$percent%")
        .setProgress(100, percent, false)
        .setOnlyAlertOnce(true)
        .setOngoing(!paused)
        .apply {
            if (targetBook != null) {
                // The first button toggles, resume while paused and pause otherwise; the delete
                // button follows in both states.
                if (paused) addAction(R.drawable.ic_noti_play, service.getString(R.string.download_resume), action(DownloadRxService.ACTION_RESUME))
                else addAction(R.drawable.ic_noti_pause, service.getString(R.string.download_pause), action(DownloadRxService.ACTION_PAUSE))
                addAction(R.drawable.ic_noti_close, service.getString(R.string.download_delete), action(DownloadRxService.ACTION_DELETE))
            }
        }
        .build()

    // Buttons act on every queued book ("action_book_id" 0)
    private fun action(action: Int): PendingIntent = PendingIntent.getService(
        service, action, Intent(service, DownloadRxService::class.java).putExtra("action", action).putExtra("action_book_id", 0),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    private fun channel(): String {
        // Below Android O there are no channels and the id is ignored; from O on, recreating the
        // channel on each build leaves an existing channel's importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, service.getString(R.string.download_channel), android.app.NotificationManager.IMPORTANCE_LOW))
        }
        return CHANNEL_ID
    }

    private companion object {
        const val NOTIFICATION_ID = 0x0144
        const val CHANNEL_ID = "abuk_download"
    }
}
