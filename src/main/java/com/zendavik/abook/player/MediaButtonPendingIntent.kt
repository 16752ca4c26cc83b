package com.zendavik.abook.player

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.media.session.MediaButtonReceiver

import timber.log.Timber

/**
 * Resolves the app's media button receiver, which may be null, and builds the intent with it.
 */
fun buildMediaButtonPendingIntent(context: Context, action: Long): PendingIntent {
    val mbrComponent = MediaButtonReceiver.getMediaButtonReceiverComponent(context)
    Timber.d("buildMediaButtonPendingIntent1() ->  $action")
    return buildMediaButtonPendingIntent(context, mbrComponent, action)
}

/**
 * Builds a broadcast that imitates a media key press for a PlaybackStateCompat action.
 */
fun buildMediaButtonPendingIntent(context: Context,
                                  mbrComponent: ComponentName?,
                                  action: Long): PendingIntent {
    Timber.d("buildMediaButtonPendingIntent2() $action")

    var flags = 0
    var keyCode = PlaybackStateCompat.toKeyCode(action)
    Timber.d("buildMediaButtonPendingIntent2() -> keyCode=$keyCode")

    // Actions without a standard key code are sent with the action value as the key code
    if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
        // toInt() keeps the low 32 bits of the action.
        keyCode = action.toInt()
    }

    val intent: Intent = Intent(Intent.ACTION_MEDIA_BUTTON)
    intent.component = mbrComponent
    intent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    // The raw action and a notification marker travel alongside the key event.
    intent.putExtra("ACTION", action)
    intent.putExtra("FROM_NOTIFICATION", true)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Delivers the broadcast at foreground priority.
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
    }

    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        // The request code is the key code, and extras are ignored when matching PendingIntents.
        // So actions with the same key code share one PendingIntent, while different key codes
        // keep separate ones.
        PendingIntent.getBroadcast(context, keyCode, intent, flags)
    } else {
        // From S a mutability flag is required, and this one is mutable.
        PendingIntent.getBroadcast(
            context, keyCode, intent,
            PendingIntent.FLAG_MUTABLE or flags
        )
    }
}
