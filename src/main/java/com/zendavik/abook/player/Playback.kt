package com.zendavik.abook.player

import android.support.v4.media.session.MediaSessionCompat

// The audio player behind PlaybackManager; states are PlaybackStateCompat.STATE_* (or STATE_BUFFERING_READY)
interface Playback {
    val isPlaying: Boolean
    val isConnected: Boolean

    fun setCallback(callback: Callback)

    // position -1: go on from where the item is, or from its start when it is a new item
    fun play(item: MediaSessionCompat.QueueItem, playWhenReady: Boolean, position: Long, forceUpdate: Boolean)

    fun pause()

    fun stop(notifyListeners: Boolean)

    fun seekTo(position: Long)

    fun getCurrentStreamPosition(): Long

    fun setSpeed(speed: Float)

    fun getCurrentSpeed(): Float

    fun getState(): Int

    fun release()

    interface Callback {
        fun onCompletion()

        fun onPlaybackStatusChanged(state: Int)

        fun onError(code: Int)

        fun setCurrentMediaId(mediaId: String)
    }
}
