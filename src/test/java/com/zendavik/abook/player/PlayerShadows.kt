/*
 * Shadows MediaSession, MediaController, its TransportControls and AudioTrack so the player runs
 * under Robolectric. State is kept at top level: the session records itself when given a callback
 * and publishes its queue title and metadata, and controllers register when constructed, read that
 * state back and hear of metadata changes. Transport commands and media buttons are passed to the
 * recorded session by dispatch. The state outlives a single test, so resetPlayerShadows clears it.
 * The paced AudioTrack counts played frames from the test clock and never reports more than the
 * frames actually written.
 */
package com.zendavik.abook.player

import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.media.AudioTrack
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.KeyEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.ReflectionHelpers.ClassParameter

// Robolectric has no media session service, so a controller's commands reach no session. These shadows hand them to
// the last session that set a callback, through MediaSession's own dispatch methods (as the system service would),
// and read its queue title and metadata back.
private var session: MediaSession? = null
/**
 * Set only by the shadowed setQueueTitle; the real session never receives it.
 */
private var queueTitle: CharSequence? = null
private var sessionMetadata: MediaMetadata? = null
/**
 * Every MediaController built since the last reset, in construction order. setMetadata notifies
 * each of them.
 */
private val controllers = mutableListOf<ShadowPlayerController>()

fun resetPlayerShadows() {
    session = null
    queueTitle = null
    sessionMetadata = null
    controllers.clear()
}

/**
 * Calls MediaSession's dispatch method with this name that takes one more parameter than args, the
 * extra first one being the caller's identity. The first match by name and count is used. Nothing
 * happens while no session has set a callback.
 */
private fun dispatch(name: String, vararg args: Any?) {
    val method = MediaSession::class.java.declaredMethods.first { it.name == name && it.parameterCount == args.size + 1 }
    // These dispatch methods are not public, so reflection must open them before invoking.
    method.isAccessible = true
    // The caller identity is package "android", pid 0 and uid 1000.
    method.invoke(session ?: return, MediaSessionManager.RemoteUserInfo("android", 0, 1000), *args)
}

@Implements(MediaSession::class)
class ShadowPlayerSession : ShadowMediaSession() {
    @RealObject
    lateinit var real: MediaSession

    @Implementation
    fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
        // The real setCallback still runs, so the session keeps its own callback handling.
        // Recording the session afterwards means a later session replaces an earlier one.
        Shadow.directlyOn<Any?, MediaSession>(real, MediaSession::class.java, "setCallback",
            ClassParameter.from(MediaSession.Callback::class.java, callback), ClassParameter.from(Handler::class.java, handler))
        session = real
    }

    @Implementation
    fun setQueueTitle(title: CharSequence?) {
        queueTitle = title
    }

    @Implementation
    fun setMetadata(value: MediaMetadata?) {
        // The real method runs first, then the value is stored for getMetadata and every
        // controller is told.
        Shadow.directlyOn<Any?, MediaSession>(real, MediaSession::class.java, "setMetadata", ClassParameter.from(MediaMetadata::class.java, value))
        sessionMetadata = value
        // Iterates over a copy, so a controller added while callbacks run cannot disturb the loop.
        controllers.toList().forEach { it.executeOnMetadataChanged(value) }
    }
}

@Implements(MediaController.TransportControls::class)
class ShadowPlayerControls {
    @Implementation fun play() = dispatch("dispatchPlay")
    @Implementation fun pause() = dispatch("dispatchPause")
    @Implementation fun stop() = dispatch("dispatchStop")
    @Implementation fun seekTo(position: Long) = dispatch("dispatchSeekTo", position)
    @Implementation fun skipToNext() = dispatch("dispatchNext")
    @Implementation fun skipToPrevious() = dispatch("dispatchPrevious")
    @Implementation fun playFromMediaId(mediaId: String, extras: Bundle?) = dispatch("dispatchPlayFromMediaId", mediaId, extras)
    @Implementation fun sendCustomAction(action: String, args: Bundle?) = dispatch("dispatchCustomAction", action, args)
}

@Implements(MediaController::class)
class ShadowPlayerController : ShadowMediaController() {
    @Implementation
    override fun __constructor__(context: Context, token: MediaSession.Token) {
        super.__constructor__(context, token)
        // Registering here lets setMetadata push changes to every controller created since the
        // last reset.
        controllers += this
    }

    @Implementation
    fun getQueueTitle(): CharSequence? = queueTitle

    @Implementation
    override fun getMetadata(): MediaMetadata? = sessionMetadata

    @Implementation
    fun dispatchMediaButtonEvent(keyEvent: KeyEvent): Boolean {
        // The key event is wrapped in an ACTION_MEDIA_BUTTON intent, the form the session's
        // dispatch method takes. The event is always reported as handled.
        dispatch("dispatchMediaButton", Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, keyEvent))
        return true
    }
}

// Robolectric's AudioTrack reports every written frame as played at once, so ExoPlayer would run through a chapter in a
// moment. This one plays the written frames at the track's sample rate on the test's clock, and stops while paused.
@Implements(AudioTrack::class)
class ShadowPacedAudioTrack : ShadowAudioTrack() {
    @RealObject
    lateinit var track: AudioTrack
    /**
     * Frames counted up to the last pause, or 0 after a flush.
     */
    private var played = 0L
    /**
     * Elapsed-realtime millisecond at which the current run started, or -1 while not playing.
     */
    private var since = -1L

    /**
     * Played frames plus the time of the current run converted at the sample rate; for example,
     * 500 ms at 44 100 Hz adds 22 050 frames.
     */
    private fun frames() = played + if (since < 0) 0 else (SystemClock.elapsedRealtime() - since) * track.sampleRate / 1000

    @Implementation
    override fun getPlaybackHeadPosition(): Int = minOf(frames(), super.getPlaybackHeadPosition().toLong()).toInt()

    @Implementation
    override fun play() {
        super.play()
        // Only the first play of a run starts the clock; a repeated play does not reset it.
        if (since < 0) since = SystemClock.elapsedRealtime()
    }

    @Implementation
    fun pause() {
        // Freezes the count reached so far, so time spent paused adds nothing.
        played = getPlaybackHeadPosition().toLong()
        since = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        // Flushing discards the count; if the track is playing, a new run starts from now.
        played = 0
        if (since >= 0) since = SystemClock.elapsedRealtime()
    }
}
