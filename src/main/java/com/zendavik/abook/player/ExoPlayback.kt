/*
 * Wraps a single ExoPlayer, created on the first play and released by stop or release, and reports
 * its state to a Playback.Callback as PlaybackStateCompat values. Media sources resolve their URIs
 * through dataSourceFactory when loading opens, reading the extras of the current queue item. For
 * that reason play sets currentItem before it prepares a source. Player events reach this object
 * as a Player.Listener and are passed on to the callback and the buffer listener.
 */
package com.zendavik.abook.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import com.zendavik.abook.di.Injector
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask

// Plays one chapter at a time with ExoPlayer; full (not sample) chapters stream through the signed link of Amazon.getLink
class ExoPlayback(private val context: Context) : Playback, Player.Listener {

    fun interface OnBufferingUpdateListener {
        fun onBufferingUpdate(percent: Int)
    }

    private var exoPlayer: SimpleExoPlayer? = null
    private var callback: Playback.Callback? = null
    private var bufferListener: OnBufferingUpdateListener? = null
    private var currentItem: MediaSessionCompat.QueueItem? = null
    private var speed = 1f
    /**
     * Caches each resolved link by its original URI. The map is concurrent because the resolver
     * runs on ExoPlayer's loading thread, not the main one.
     */
    private val links = ConcurrentHashMap<Uri, Uri>()
    /**
     * Main-thread handler used to deliver completion after the listener call has returned.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val dataSourceFactory = ResolvingDataSource.Factory(DefaultDataSourceFactory(context, "Abuk")) { spec ->
        val extras = currentItem?.description?.extras
        // A signed link is fetched only for http(s) URIs whose extras exist with sample false or
        // absent. For example, an https URI with extras {book_id=7} is resolved, while null extras
        // or sample=true play as given.
        if (spec.uri.scheme?.startsWith("http") != true || extras?.getBoolean("sample") != false) spec
        else spec.withUri(links.getOrPut(spec.uri) {
            // Cached links are reused for the same URI. A null url fails the load with
            // IOException, which reaches the callback through onPlayerError.
            Uri.parse(Injector.appComponent.amazon().getLink(spec.uri.toString(), extras.getInt("book_id")).url ?: throw IOException("No link for ${spec.uri}"))
        })
    }

    override val isPlaying: Boolean
        get() = exoPlayer?.playWhenReady == true

    override val isConnected: Boolean
        get() = true

    override fun setCallback(callback: Playback.Callback) {
        this.callback = callback
    }

    fun setBufferListener(listener: OnBufferingUpdateListener?) {
        bufferListener = listener
    }

    fun setExoPlayer(player: SimpleExoPlayer?) {
        // Passing the same instance again keeps it, so its listener is not added twice and it is
        // not released while in use.
        if (player === exoPlayer) return
        // The old player stops sending events to this object before it is released.
        exoPlayer?.run {
            removeListener(this@ExoPlayback)
            release()
        }
        exoPlayer = player?.apply { addListener(this@ExoPlayback) }
    }

    override fun play(item: MediaSessionCompat.QueueItem, playWhenReady: Boolean, position: Long, forceUpdate: Boolean) {
        // A new player or a different mediaId needs a new source, and forceUpdate reloads even the
        // same item.
        val changed = forceUpdate || exoPlayer == null || item.description.mediaId != currentItem?.description?.mediaId
        currentItem = item
        // The callback learns the id before anything loads; a null id is sent as an empty string.
        callback?.setCurrentMediaId(item.description.mediaId ?: "")
        if (exoPlayer == null) {
            // Speech audio with focus handling on, a network wake lock to keep streaming with the
            // screen off, and the last chosen speed carried over to the new player.
            setExoPlayer(SimpleExoPlayer.Builder(context).build().apply {
                setAudioAttributes(AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_SPEECH).setUsage(C.USAGE_MEDIA).build(), true)
                setWakeMode(C.WAKE_MODE_NETWORK)
                playbackParameters = PlaybackParameters(speed)
            })
        }
        // Set either earlier or just above, so it is not null here.
        val player = exoPlayer!!
        if (changed) {
            player.setMediaSource(ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(item.description.mediaUri ?: Uri.EMPTY)))
            player.prepare()
        }
        // Any negative position keeps the current one. For example, -1 with an unchanged item
        // resumes where it was, and with a new source starts at its beginning.
        if (position >= 0) player.seekTo(position)
        player.playWhenReady = playWhenReady
    }

    override fun pause() {
        exoPlayer?.playWhenReady = false
    }

    override fun stop(notifyListeners: Boolean) {
        // Dropping the player makes getState report STATE_STOPPED until the next play builds a new
        // one.
        setExoPlayer(null)
        if (notifyListeners) callback?.onPlaybackStatusChanged(getState())
    }

    override fun seekTo(position: Long) {
        exoPlayer?.seekTo(position)
    }

    // The service's progress timer asks from another thread; ExoPlayer answers only on its own, so the position is read there
    override fun getCurrentStreamPosition(): Long {
        val player = exoPlayer ?: return 0
        if (Looper.myLooper() == player.applicationLooper) return player.currentPosition
        // Blocks the caller until the player's looper runs the task. exoPlayer is read again there
        // because it may have been released in the meantime, which gives 0.
        return FutureTask { exoPlayer?.currentPosition ?: 0 }.also { Handler(player.applicationLooper).post(it) }.get()
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
        // The speed is kept so that a player created later starts with it.
        exoPlayer?.playbackParameters = PlaybackParameters(speed)
    }

    override fun getCurrentSpeed(): Float = speed

    override fun getState(): Int {
        val player = exoPlayer ?: return PlaybackStateCompat.STATE_STOPPED
        // The order of checks matters: a paused player reports STATE_PAUSED even while buffering.
        // STATE_IDLE and STATE_ENDED with playWhenReady set also map to paused.
        return when {
            !player.playWhenReady -> PlaybackStateCompat.STATE_PAUSED
            player.playbackState == Player.STATE_READY -> PlaybackStateCompat.STATE_PLAYING
            player.playbackState == Player.STATE_BUFFERING -> PlaybackManager.STATE_BUFFERING_READY
            else -> PlaybackStateCompat.STATE_PAUSED
        }
    }

    override fun release() {
        setExoPlayer(null)
    }

    override fun onPlaybackStateChanged(state: Int) {
        reportBuffer()
        // Completion is posted to the main handler, so the callback runs after ExoPlayer's
        // listener dispatch has returned rather than inside it.
        if (state == Player.STATE_ENDED) handler.post { callback?.onCompletion() }
        else callback?.onPlaybackStatusChanged(getState())
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        callback?.onPlaybackStatusChanged(getState())
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        reportBuffer()
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        // Only the error type is passed on, for example a source or renderer failure.
        callback?.onError(error.type)
    }

    private fun reportBuffer() {
        // bufferedPercentage runs from 0 to 100 of the duration and is reported on every state and
        // loading change.
        exoPlayer?.let { bufferListener?.onBufferingUpdate(it.bufferedPercentage) }
    }
}
