package com.zendavik.abook.presentation.player

import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import androidx.media.session.MediaButtonReceiver

// Media buttons reaching PlayerService: the notification's next/previous (actions 1585/1586) become real chapter skips,
// marked with event time 100 so that PlaybackManager does not count them as headset clicks
object CustomMediaButtonReceiver {
    fun handleIntent(session: MediaSessionCompat, intent: Intent?): KeyEvent? {
        if (intent?.getBooleanExtra("FROM_NOTIFICATION", false) == true) {
            val keyCode = when (intent.getLongExtra("ACTION", 0)) {
                1585L -> KeyEvent.KEYCODE_MEDIA_NEXT
                1586L -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
                else -> null
            }
            if (keyCode != null) {
                return KeyEvent(100, 100, KeyEvent.ACTION_DOWN, keyCode, 0).also { session.controller.dispatchMediaButtonEvent(it) }
            }
        }
        return MediaButtonReceiver.handleIntent(session, intent)
    }
}
