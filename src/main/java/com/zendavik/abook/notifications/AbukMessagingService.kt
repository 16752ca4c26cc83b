/*
 * Firebase messaging service that turns each push into a system notification and keeps the
 * device's push token current on the server. Its DevicesRepository is injected in onCreate, which
 * Android runs before the service receives any token or message callback.
 */
package com.zendavik.abook.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.presentation.auth.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject

// Push messages: each shows a notification whose tap starts SplashActivity with the message's data
// (book_id, genre_id, ..., admin_feedback + review_id) as extras; the same message again replaces its notification.
// A new token goes to the server for a logged-in user, else it is kept for the device's registration at log-in.
class AbukMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var deviceRepository: DevicesRepository

    override fun onCreate() {
        super.onCreate()
        // Fills deviceRepository through the app component; onNewToken uses it.
        Injector.appComponent.inject(this)
    }

    override fun onNewToken(token: String) {
        val prefs = Prefs(this)
        // Update failures are only logged.
        if (prefs.isLogin()) deviceRepository.updateToken(token).subscribe({}, { Error.logException(it) })
        else prefs.setToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // The text of a notification payload comes first. A data-only message falls back to its
        // title and body keys, and either may still be null.
        val title = message.notification?.title ?: data["title"]
        val body = message.notification?.body ?: data["body"]
        // Serves both as the notification id and the PendingIntent request code. An identical
        // message therefore replaces its own notification, while a differing one gets a separate
        // intent whose extras are not overwritten.
        val id = listOf(title, body, data).hashCode()
        val intent = Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Every data pair becomes a string extra for SplashActivity to read.
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // Android 12 (S) requires an explicit mutability flag. FLAG_UPDATE_CURRENT puts the new
        // extras into a matching existing intent.
        val pendingIntent = PendingIntent.getActivity(
            this, id, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The icon is chosen by SDK level, and autoCancel removes the notification when it is
        // tapped.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) R.drawable.ic_abuk_notification else R.drawable.ic_abuk_notification_kitkat)
            .setColor(ContextCompat.getColor(this, R.color.notificationColor))
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist from Android O on. Creating a channel whose id already exists keeps the
        // user's settings for it, so it is created for every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "abuk_notification", NotificationManager.IMPORTANCE_DEFAULT))
        notificationManager.notify(id, notification)
    }

    companion object {
        private const val CHANNEL_ID = "abuk_n"

        /**
         * Lets Firebase create a token on its own, which then arrives in onNewToken.
         */
        fun enableNotification() = FirebaseMessaging.getInstance().setAutoInitEnabled(true)
    }
}
