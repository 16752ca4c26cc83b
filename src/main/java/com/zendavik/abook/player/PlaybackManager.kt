/*
 * Connects media session commands (hardware buttons, custom actions, queue navigation) to a
 * Playback and a QueueManager, and reports the resulting state back out. Session callbacks go to
 * handlePlayRequest, handlePauseRequest and handleStopRequest. Playback calls back into
 * onCompletion, onPlaybackStatusChanged and onError, which rebuild a PlaybackStateCompat in
 * updatePlaybackState and push it to the service callback and to the sticky PlayState event. The
 * flags stopped, stopToEndTrack and sleepTime and the current bookId are shared by every path.
 * bookId should be set before play or save calls, because saved chapter, position and speed are
 * looked up per book, and saveState writes that position locally and, for purchased books, to the
 * server.
 */
package com.zendavik.abook.player

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING
import android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.view.KeyEvent
import com.zendavik.abook.R
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.BookResponse
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.ShelvesListResponse
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.Progress
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.NewQueueEvent
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.getListendeChapterDuration
import com.zendavik.abook.view.utils.toJson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import kotlin.math.max

/**
 * Registers itself as the Playback callback on construction, so one instance owns both the command
 * direction and the status direction for its Playback.
 */
class PlaybackManager(
    private val serviceCallback: PlaybackServiceCallback,
    internal val queueManager: QueueManager,
    private val playback: Playback,
    private val context: PlayerService?
) : Playback.Callback {

    companion object {
        const val STATE_BUFFERING_READY = 395
        const val REWIND_SPEED_15 = 15000
        const val REWIND_SPEED_30 = 30000

        const val CUSTOM_ACTION_THUMBS_UP = "com.example.android.uamp.THUMBS_UP"
    }

    val api: Api.Book = Injector.appComponent.bookApi()
    val bookRepo: BookRepository = Injector.appComponent.bookRepository()
    /**
     * Sleep-timer deadline on the SystemClock.elapsedRealtime clock, not a duration; 0 means no
     * timer.
     */
    private var sleepTime = 0L
    /**
     * Starts true, so the first play request takes the restore branch of handlePlayRequest; it is
     * set back to true only by handleStopRequest.
     */
    var stopped = true
    /**
     * When true, onCompletion moves to the next chapter without starting it; every skip and every
     * completion clears it again.
     */
    internal var stopToEndTrack = false

    val mediaSessionCallback: MediaSessionCompat.Callback
        get() = sessionCallback
    /**
     * Key for every book-prefs read and write and for the server progress update; it is also
     * copied into the extras of each published playback state.
     */
    var bookId: Int = 0
    private val pauseHandler = Handler()
    /**
     * Posted on pauseHandler by the sleep timer; it goes through handlePauseRequest, so progress
     * is saved before audio pauses.
     */
    private val pause = Runnable {
        handlePauseRequest()
    }

    /**
     * Bitmask of session actions; STOP is always offered, and PAUSE is added while playing, PLAY
     * otherwise, so controllers show the opposite of the current state.
     */
    private val availableActions: Long
        get() {
            var actions = PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or
                    PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM

            return if (playback.isPlaying)
                actions or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
            else
                actions or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP
        }

    private val serviceJob = SupervisorJob()
    /**
     * IO-dispatched scope whose SupervisorJob keeps one failed launch from cancelling the others;
     * used for loading a book from a media id.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)
    private val sessionCallback: MediaSessionCallback = MediaSessionCallback()

    /**
     * Implemented by the hosting service: it receives every rebuilt state and is asked for a
     * notification only for buffering, playing and paused states.
     */
    interface PlaybackServiceCallback {
        fun onNotificationRequired()

        fun onPlaybackStateUpdated(newState: PlaybackStateCompat)
    }

    init {
        playback.setCallback(this)
    }

    /**
     * Turns session commands into play/pause/stop/seek calls, and groups rapid media-button
     * presses into one gesture through the click fields below.
     */
    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * These four fields hold one gesture in progress; the delayed runnable in
         * onMediaButtonEvent resets all of them when its window closes.
         */
        var lastMediaKeyCode: Int? = null
        var clicksCount = 0
        var lastAction: Int? = null
        var clickIds = mutableListOf<Int?>()
        override fun onPrepare() {
            Timber.d("onPrepare()")
            super.onPrepare()
        }

        override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
            Timber.d("onMediaButtonEvent() -> ")

            // The cast is non-null, so an intent without a KEY_EVENT extra throws here instead of
            // falling back to default handling.
            val mediaKeyEvent =
                mediaButtonEvent?.extras?.get("android.intent.extra.KEY_EVENT") as KeyEvent

            val action = mediaKeyEvent.action
            lastAction = action
            val allowActions = listOf(
                KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                KeyEvent.KEYCODE_HEADSETHOOK,
            )

            // Only key-down events are counted; key-up events are consumed so that each physical
            // press adds once.
            if (action == KeyEvent.ACTION_UP) {
                return true
            }

            Timber.d("onMediaButtonEvent() -> start -> clicksCount=$clicksCount")
            mediaButtonEvent?.extras?.keySet()
                ?.forEach { key ->
                    val extra = mediaButtonEvent?.extras?.get(key)
                    Timber.d("onMediaButtonEvent() extra[$key]=$extra")
                }

            // NEXT or PREVIOUS events whose eventTime is exactly 100 skip the click counting and
            // go to the default session handling.
            if (mediaKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && mediaKeyEvent.eventTime == 100L ||
                mediaKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && mediaKeyEvent.eventTime == 100L
            ) {
                return super.onMediaButtonEvent(mediaButtonEvent)
            }
            Timber.d("onMediaButtonEvent() -> start1 -> clicksCount=$clicksCount")
            Timber.d("onMediaButtonEvent() -> start2 -> clicksCount=$clicksCount")
            // a different key resets the click sequence unless it continues play/pause/next
            if (lastMediaKeyCode != mediaKeyEvent.keyCode) {
                // Because && binds tighter than ||, the running count is kept if the new key is
                // PAUSE after PLAY, PAUSE or NEXT, if the new key is PLAY, or if the previous key
                // was NEXT; any other key change clears it.
                if ((lastMediaKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY || lastMediaKeyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || lastMediaKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT) &&
                    mediaKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                    mediaKeyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY ||
                    lastMediaKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                ) {
                    Timber.d("onMediaButtonEvent() -> start3 -> clicksCount=$clicksCount")
                } else {
                    Timber.d("onMediaButtonEvent() -> last=$lastMediaKeyCode start4 -> clicksCount=$clicksCount")
                    clicksCount = 0
                    clickIds.clear()
                }
            }
            lastMediaKeyCode = mediaKeyEvent.keyCode
            // Keys are weighted so the summed count picks the gesture: a NEXT press alone gives 2
            // (forward), a PREVIOUS press gives 3 (rewind), and two headset-hook presses give 1+1
            // = 2 (forward).
            when (mediaKeyEvent.keyCode) {
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    clicksCount += 2
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    clicksCount += 3
                }
                else -> {
                    clicksCount++
                }
            }
            clickIds.add(lastMediaKeyCode)
            Timber.d("onMediaButtonEvent() -> start5 -> clicksCount=$clicksCount")
            // Every down press posts its own 700 ms runnable; the first one to fire acts on the
            // count gathered so far and resets it, so later runnables from the same burst see a
            // count of 0 and do nothing.
            Handler().postDelayed({
                var print = ""
                if (clicksCount >= 1) {
                    print += "action=${lastAction} last=${lastMediaKeyCode}, count=${clicksCount} \n "
                    print += when (clicksCount) {
                        2 -> "+30 "
                        3 -> "-15 "
                        else -> {
                            ""
                        }
                    }
                    print += "ids=$clickIds"

                    Timber.d("onMediaButtonEvent() -> $print")
                }
                // Totals of 4 or more, and a last key outside allowActions, fall through with no
                // action and only reset the gesture state.
                if (clicksCount >= 1 && lastMediaKeyCode in allowActions) {
                    when (clicksCount) {
                        1 -> {
                            if (playback.isPlaying)
                                handlePauseRequest()
                            else {
                                handlePlayRequest(
                                    "PlayBackManager3",
                                    playWhenReady = true,
                                    resetStop = true
                                )
                            }
                        }
                        2 -> { // forward
                            onFastForward()
                        }
                        3 -> { // rewind
                            onRewind()
                        }
                        else -> {

                        }
                    }
                }
                // clicks end - default state
                lastAction = null
                clicksCount = 0
                clickIds.clear()
                lastMediaKeyCode = null
            }, 700)

            Timber.d("onMediaButtonEvent() -> return condition -> ${clicksCount >= 1 && lastMediaKeyCode in allowActions}")

            // The event is reported as handled whenever a press was counted for an allowed key, so
            // the default session handling does not act on it a second time.
            return if (clicksCount >= 1 && lastMediaKeyCode in allowActions) {
                true
            } else {
                super.onMediaButtonEvent(mediaButtonEvent)
            }
        }

        override fun onCommand(command: String?, extras: Bundle?, cb: ResultReceiver?) {
            Timber.d("onCommand() -> ${command}, extras = $extras")
            super.onCommand(command, extras, cb)
        }

        override fun onPlay() {
            Timber.d("onPlay() -> ")
            // Play is started one second after the command through the shared handler, with
            // resetStop so that a stopped player resumes the saved chapter and position.
            handler.postDelayed({
                handlePlayRequest("PlayBackManager3", playWhenReady = true, resetStop = true)
            }, 1000)
        }

        override fun onSkipToQueueItem(queueId: Long) {
            Timber.d("onSkipToQueueItem() -> ")
            queueManager.setCurrentQueueItem(queueId)
            queueManager.updateMetadata()
        }

        override fun onSeekTo(position: Long) {
            Timber.d("onSeekTo() -> ")
            // A stopped player first reloads the current item at the requested position without
            // starting it; otherwise it seeks and saves the position, which also sends it to the
            // server.
            if (stopped) {
                handlePlayRequest("PlayBackManager4", false, position)
            } else {
                playback.seekTo(position)
                Timber.d("onSeekTo() -> saveState() -> ")
                saveState(true)
            }
        }

        override fun onPrepareFromMediaId(mediaId: String, extras: Bundle?) {
            Timber.d("onPrepareFromMediaId() -> mediaId = $mediaId")

            super.onPrepareFromMediaId(mediaId, extras)
        }

        override fun onPrepareFromUri(uri: Uri?, extras: Bundle?) {
            Timber.d("onPrepareFromMediaId() -> uri = $uri")
            super.onPrepareFromUri(uri, extras)

        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle?) {
            Timber.d("onPlayFromMediaId() -> $mediaId")
            Timber.d("onPlayFromMediaId() -> extras=${extras?.keySet()?.toList()}")

            // forcePlay is null when the key is absent, which chooses the coroutine path; a
            // present key, true or false, chooses direct playback of the current queue.
            val forcePlay =
                if (extras?.keySet()?.contains("forcePlay") == true) extras.getBoolean("forcePlay") else null
            Timber.d("onPlayFromMediaId() -> forcePlay=$forcePlay")
            // Without forcePlay, loading is handed to PlayBookFromMediaId on the IO scope and
            // nothing plays synchronously here.
            if (forcePlay == null) {
                serviceScope.launch(
                    block = PlayBookFromMediaId(this@PlaybackManager, mediaId)
                )
            } else {
                stopToEndTrack = false
                queueManager.setMediaId(mediaId)

                // playWhenReady stays true if audio was already playing, so picking another
                // chapter mid-playback keeps sound going; a missing position becomes -1, which
                // handlePlayRequest leaves as the start position.
                handlePlayRequest(
                    "PlayBackManager5",
                    forcePlay || playback.isPlaying,
                    resetStop = false,
                    playFrom = extras?.getLong("position", -1) ?: -1
                )

                updatePlaybackState()
            }
        }

        override fun onPause() {
            Timber.d("onPause() -> ")
            handlePauseRequest()
        }

        override fun onStop() {
            Timber.d("onStop() -> ")
            handleStopRequest()
        }

        override fun onSkipToNext() {
            Timber.d("onSkipToNext() -> ")
            stopToEndTrack = false
            // Last-track status is read before skipping, because skipQueuePosition moves
            // mCurrentIndex; on the last track the next item is loaded paused and the book is
            // marked listened.
            val isLastTrack = queueManager.mCurrentIndex == queueManager.mPlayingQueue!!.size - 1
            val skipped = queueManager.skipQueuePosition(1)

            if (skipped) {
                handlePlayRequest(
                    "PlayBackManager6",
                    playback.isPlaying && !isLastTrack,
                    playFrom = 0,
                    resetStop = false
                )
            } else {
                handleStopRequest()
            }
            queueManager.updateMetadata()
            if (isLastTrack) {
                Injector.appComponent.bookPrefs().setListened(bookId)
            }
        }

        override fun onSkipToPrevious() {
            Timber.d("onSkipToPrevious() -> ")
            stopToEndTrack = false
            // On the first chapter, previous restarts that chapter at 0 rather than leaving the
            // queue.
            if (queueManager.mCurrentIndex == 0) {
                playback.seekTo(0)
            } else {
                val skipped = queueManager.skipQueuePosition(-1)

                if (skipped) {
                    handlePlayRequest("PlayBackManager7", playback.isPlaying, playFrom = 0, resetStop = false)
                } else {
                    handleStopRequest()
                }
                queueManager.updateMetadata()
            }
        }

        override fun onRewind() {
            Timber.d("onRewind() -> ")
            if (stopped) {
                handlePlayRequest("PlayBackManager8", false, -1, resetStop = true)
            }
            // Clamped at 0: at 10000 ms a 15000 ms rewind seeks to 0 instead of -5000.
            playback.seekTo(
                max(playback.getCurrentStreamPosition() - REWIND_SPEED_15, 0)
            )
            updatePlaybackState()
            Timber.d("onRewind() -> saveState() -> ")
            saveState(true)
        }

        override fun onFastForward() {
            Timber.d("onFastForward() -> ")
            if (stopped) {
                handlePlayRequest("PlayBackManager9", false, -1, resetStop = true)
            }
            // Forward adds REWIND_SPEED_30 (30000 ms) to the current stream position; at 10000 ms
            // the seek target is 40000.
            playback.seekTo(playback.getCurrentStreamPosition() + REWIND_SPEED_30)
            updatePlaybackState()
            Timber.d("onFastForward() -> saveState() -> ")
            saveState(true)
        }

        override fun onCustomAction(action: String, extras: Bundle?) {
            Timber.d("onCustomAction")
            when (action) {
                "+30" -> {
                    if (stopped) {
                        handlePlayRequest("PlayBackManager10", false, -1, resetStop = true)
                    }
                    playback.seekTo(playback.getCurrentStreamPosition() + REWIND_SPEED_30)
                    updatePlaybackState()
                    Timber.d("action +30 -> saveState() -> ")
                    saveState(true)
                }
                "-15" -> {
                    if (stopped) {
                        handlePlayRequest("PlayBackManager11", false, -1, resetStop = true)
                    }
                    playback.seekTo(
                        max(playback.getCurrentStreamPosition() - REWIND_SPEED_15, 0)
                    )
                    updatePlaybackState()
                    Timber.d("action -15 -> saveState() -> ")
                    saveState(true)
                }
                "sleepTimer" -> {
                    extras?.let {
                        // Each sleepTimer command replaces both timer settings; an extras bundle
                        // without the keys turns stop-at-end-of-track off and the deadline back to
                        // 0.
                        stopToEndTrack = it.getBoolean("stopToEndTrack", false)
                        sleepTime = it.getLong("sleepTime", 0)
                        val now = SystemClock.elapsedRealtime()
                        // A deadline in the future reschedules the pause for the remaining time,
                        // e.g. now+600000 pauses in ten minutes; a past or zero deadline only
                        // cancels any pending pause.
                        if (sleepTime > now) {
                            pauseHandler.removeCallbacksAndMessages(null)
                            pauseHandler.postDelayed(
                                pause,
                                sleepTime - SystemClock.elapsedRealtime()
                            )
                        } else
                            pauseHandler.removeCallbacksAndMessages(null)
                        if (!stopped)
                            updatePlaybackState()
                    }
                }
                "speed" -> {
                    extras?.let {
                        // The chosen speed is stored per book before it is applied, and
                        // reSetTimerAndSpeed later restores it from there.
                        val speed = it.getFloat("speed", 1f)
                        Injector.appComponent.bookPrefs().savePlaySpeed(bookId, speed)
                        playback.setSpeed(speed)
                        if (!stopped)
                            updatePlaybackState()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Central play entry: it resolves the item and start position, then hands them to
     * Playback.play; when the queue has no current item, the state changes still happen but
     * nothing plays.
     */
    fun handlePlayRequest(
        className: String,
        playWhenReady: Boolean,
        playFrom: Long = -1,
        resetStop: Boolean = false,
        forceUpdate: Boolean = false
    ) {
        Timber.d("handlePlayRequest() -> calledFrom -> $className")
        var pos = playFrom
        // Leaving the stopped state: with resetStop the saved chapter is made current, and a -1
        // position is replaced by the saved sample or chapter position, picked by the item's
        // sample flag.
        if (stopped) {
            stopped = false
            val bookPrefs = Injector.appComponent.bookPrefs().getBookPrefs(bookId)
            if (resetStop) {
                queueManager.setMediaId(bookPrefs.current_chapter_id.toString())
                if (pos == -1L) {
                    val item = queueManager.currentMusic
                    pos =
                        if (item?.description?.extras?.getBoolean("sample") == true && item != null)
                            bookPrefs.current_sample_position!!
                        else
                            bookPrefs.current_chapter_position!!
                }
            }
        } else {
            // Already active: the outgoing position is saved locally with start=true and is not
            // sent to the server before the new play call.
            Timber.d("handlePlayRequest() -> saveState() -> ")
            saveState(start = true)
        }
        // Read after the possible setMediaId above, so the restored chapter is the one that plays.
        val currentMusic = queueManager.currentMusic
        currentMusic?.let {
            playback.play(currentMusic, playWhenReady, pos, forceUpdate)
        }
        Timber.d("handlePlayRequest")
    }

    fun forceUpdateMetadata() {
        Timber.d("forceUpdateMetadata")
        // Reloads the current item at its current position with forceUpdate, keeping the
        // play/pause state, so Playback can refresh what it shows without moving.
        handlePlayRequest(
            "PlayBackManager1",
            playback.isPlaying,
            playFrom = playback.getCurrentStreamPosition(),
            forceUpdate = true
        )
    }

    fun handlePauseRequest() {
        Timber.d("handlePauseRequest")
        Timber.d("handlePauseRequest() -> saveState() -> ")
        // Progress is saved and sent to the server before pausing, including when the call comes
        // from the sleep timer.
        saveState(true)
        if (playback.isPlaying) {
            playback.pause()
        }
    }

    fun handleStopRequest(
    ) {
        Timber.d("handleStopRequest")
        // Set first so later play requests go through the restore branch of handlePlayRequest.
        stopped = true
        Timber.d("handleStopRequest() -> saveState() -> ")
        saveState(true)

        stopToEndTrack = false
        sleepTime = 0
        pauseHandler.removeCallbacksAndMessages(null)
        // The position is read before playback.stop and passed as stopPosition, because
        // updatePlaybackState reports stopped states with that value instead of asking playback.
        val pos = playback.getCurrentStreamPosition()
        playback.stop(true)
        updatePlaybackState(stopPosition = pos)
        // Removing the sticky queue event means subscribers registering later do not receive the
        // old queue.
        EventBus.getDefault().removeStickyEvent(NewQueueEvent::class.java)

        // The service's stopPlayer call waits one second after the stopped state is published.
        Handler().postDelayed(
            {
                context?.stopPlayer()
            }, 1000
        )
    }

    /**
     * Shared main-thread handler used by onPlay's delayed start.
     */
    private val handler = Handler()

    fun getMyBooks(): Single<List<Book>> {
        // Query filter for purchased audiobooks; the request passes "no cache" as its first
        // argument, and the response is mapped down to its books list.
        val params = mutableMapOf<String, String>()
            .apply {
                put("bought", true.toString())
                put("type", BookType.AUDIOBOOK.typeName)
            }

        return api.getBooks("no cache", params)
            .map {
                it.books
            }
    }

    fun getBook(bookId: Int): Single<BookResponse> {
        return api.getBookById(bookId.toString())
    }

    fun getMyShelves(): Single<ShelvesListResponse> {
        return api.getShelves()
    }

    fun saveState(
        updateToServer: Boolean = false,
        start: Boolean = false
    ) {
        Timber.d("saveState updateToServer=$updateToServer, start=$start, bookId=$bookId")
        val bookPrefs = Injector.appComponent.bookPrefs()

        val item = queueManager.currentMusic
        // The media id is parsed as the numeric chapter id; without a current item, chapter 0 and
        // non-sample are saved.
        val chapterId = item?.description?.mediaId?.toInt() ?: 0
        val sample = item?.description?.extras?.getBoolean("sample") ?: false

        Timber.d("saveState() -> chId=$chapterId, sample=$sample")

        val currentPos =
            playback.getCurrentStreamPosition()

        Timber.d("saveState() -> currentPos=$currentPos ")
        // The local save always happens; the server update below is optional.
        bookPrefs.savePlayState(bookId, chapterId, currentPos, sample, start)

        val book = bookPrefs.getBookPrefs(bookId)
        if (updateToServer) {
            // Only purchased, not yet listened, non-sample progress is sent to the server.
            if (book.purchased!! && !book.listened!! && !sample) {
                Timber.d("saveState() -> toServer ")
                val book = Book(id = bookId)
                // Keeps ordinary chapters plus samples marked as part of the book, so that
                // durations are summed over the book's real chapter list.
                book.chapters = book.localChapters?.filter {
                    if (it.sample && it.as_part_of_book) true else !it.sample
                }
                val chapterDurationSummary =
                    book.getListendeChapterDuration(chapterId)

                // Seconds into the whole book: listened chapter durations plus position in the
                // current chapter, divided by 1000; e.g. 120000 + 30000 gives 150.
                val progress = Progress(
                    (chapterDurationSummary + currentPos.toInt()) / 1000
                )

                Timber.d("saveState() -> toServer ${progress.progress}")
                // Fire-and-forget request; failures are only logged and reported, and local state
                // is not rolled back.
                api.updateProgress(bookId.toString(), progress)
                    .applySchedulers()
                    .subscribe({

                    }, {
                        Timber.e(it)
                        Error.logException(it)
                        it.printStackTrace()
                    })
            }
        }
    }

    fun updatePlaybackState(
        error: Int? = null,
        state: Int = -1,
        stopPosition: Long = 0L
    ) {
        Timber.d("updatePlaybackState")

        val queueJson = queueManager.mPlayingQueue?.toJson()
        Timber.d("updatePlaybackState() -> queueJson=$queueJson")
        FirebaseCrashlytics.getInstance().setCustomKey("PlaybackState", state)
        // Stays PLAYBACK_POSITION_UNKNOWN with speed 1 while playback is not connected.
        var position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN
        var speed = 1f
        if (playback.isConnected) {
            position = playback.getCurrentStreamPosition()
            speed = playback.getCurrentSpeed()
        }
        val stateBuilder = PlaybackStateCompat.Builder()
            .setActions(
                availableActions
            )

        // Skip buttons are offered in every state; their ids match the "-15" and "+30" branches of
        // onCustomAction.
        stateBuilder.addCustomAction(
            PlaybackStateCompat.CustomAction.Builder(
                "-15",
                "-15",
                R.drawable.ic_android_auto_minus15
            ).build()
        )
        stateBuilder.addCustomAction(
            PlaybackStateCompat.CustomAction.Builder(
                "+30",
                "+30",
                R.drawable.ic_android_auto_plus30
            ).build()
        )


        val extras = Bundle()
        // The speed button cycles 1, 1.5, 2: its icon shows the current speed and its extras carry
        // the next one, which onCustomAction "speed" then applies.
        val speeds = listOf(1f, 1.5f, 2f)
        val speedIcons = listOf(
            R.drawable.ic_android_auto_1x,
            R.drawable.ic_android_auto_1_5x,
            R.drawable.ic_android_auto_2x,
        )

        // Exact float match; at 1.5 the index is 1, so the icon is 1.5x and the extras hold 2f,
        // and at 2 the next index wraps to 0.
        var indexOfSpeed = speeds.indexOf(speed)

        var newSpeedIndex = indexOfSpeed + 1
        newSpeedIndex = if (newSpeedIndex >= speeds.size) 0 else newSpeedIndex
        // An off-list speed such as 1.25 gives index -1, so the next speed becomes index 0 (1f)
        // and the icon falls back to 1x; the order of these two lines gives that result.
        if (indexOfSpeed == -1) indexOfSpeed = 0
        Timber.d("speed from playback= $speed")
        Timber.d("indexOfSpeed = $indexOfSpeed")
        Timber.d("newSpeedIndex = $newSpeedIndex")

        extras.putFloat("speed", speeds[newSpeedIndex])
        stateBuilder.addCustomAction(
            PlaybackStateCompat.CustomAction.Builder(
                "speed",
                "speed",
                speedIcons[indexOfSpeed]
            ).setExtras(extras).build()
        )

        // A negative state, the default, asks playback for its own state; callers such as
        // onPlaybackStatusChanged pass an explicit one.
        var playbackState = if (state < 0) playback.getState() else state

        // Any error code replaces the state with STATE_ERROR, whatever state was passed in.
        error?.let {
            stateBuilder.setErrorMessage(it, null)
            playbackState = STATE_ERROR
        }

        // Stopped states report the position captured by handleStopRequest; other callers leave it
        // at 0.
        if (playbackState == STATE_STOPPED)
            position = stopPosition
        val updateTime = SystemClock.elapsedRealtime()
        stateBuilder.setState(playbackState, position, speed, updateTime)

        // Timer extras are published while the deadline is still ahead or end-of-track stop is
        // armed; otherwise an empty bundle, not null, is set.
        if (updateTime < sleepTime || stopToEndTrack) {
            stateBuilder.setExtras(Bundle().apply {
                putBoolean("timer", true)
                putLong("sleepTime", sleepTime)
                putBoolean("stopToEndTrack", stopToEndTrack)
            })
        } else stateBuilder.setExtras(Bundle())

        queueManager.currentMusic?.let { currentMusic ->
            stateBuilder.setActiveQueueItemId(currentMusic.queueId)
        }

        val playbackStateCompat = stateBuilder.build()
        // bookId is added after build, so both the service callback and the PlayState event get
        // it.
        playbackStateCompat.extras?.putInt("bookId", bookId)
        serviceCallback.onPlaybackStateUpdated(playbackStateCompat)

        // Stopped, error and other states publish the state without asking for a notification.
        when (playbackState) {
            STATE_BUFFERING, STATE_PLAYING, STATE_PAUSED -> serviceCallback.onNotificationRequired()
        }

        // The sticky PlayState is updated and re-posted only if one was posted before.
        val playState = EventBus.getDefault().getStickyEvent(PlayState::class.java)
        playState?.let {
            it.lastPlaybackState = playbackStateCompat
            it.lastPlaybackState?.extras?.putInt("bookId", bookId)
            EventBus.getDefault().postSticky(it)
        }
    }

    /**
     * Implementation of the [Playback.Callback] interface
     */
    override fun onCompletion() {
        Timber.d("onCompletion " + Thread.currentThread().id)

        // Read before skipQueuePosition changes the index, as in onSkipToNext.
        val isLastTrack =
            queueManager.mCurrentIndex == queueManager.mPlayingQueue!!.size - 1
        // On the last chapter, progress is sent to the server and the book is marked listened
        // before the queue moves.
        if (isLastTrack) {
            Timber.d("onCompletion() -> saveState() -> ")
            saveState(true)
            Injector.appComponent.bookPrefs().setListened(bookId)
        }

        // Play the next song
        if (queueManager.skipQueuePosition(1) && !isLastTrack) {
            // The next chapter starts at 0, and auto-plays only if playback still reports playing
            // and no end-of-track stop was requested.
            handlePlayRequest(
                "PlayBackManager2",
                playWhenReady = playback.isPlaying && !stopToEndTrack,
                playFrom = 0
            )
            // Cleared after use, so an end-of-track stop applies to a single chapter boundary.
            stopToEndTrack = false
            queueManager.updateMetadata()
            updatePlaybackState()
        } else {
            // If skipping was not possible, we stop and release the resources:
            handleStopRequest()
            // After the final chapter, or a failed skip, the stop path runs and an ExoPlayback
            // also gets its player set to null.
            if (playback is ExoPlayback) {
                playback.setExoPlayer(null)
            }
        }
    }

    override fun setCurrentMediaId(mediaId: String) {
    }

    /**
     * Status changes from Playback become published states with the status passed as the state to
     * report.
     */
    override fun onPlaybackStatusChanged(state: Int) {
        updatePlaybackState(state = state)
    }

    /**
     * Playback errors are published as STATE_ERROR with the code as the error message resource.
     */
    override fun onError(code: Int) {
        updatePlaybackState(error = code)
    }

    fun reSetTimerAndSpeed() {
        // Restores the speed saved for the current book and clears the timed pause; the
        // stopToEndTrack flag is left as it was.
        playback.setSpeed(Injector.appComponent.bookPrefs().getBookPrefs(bookId).current_speed!!)
        this.sleepTime = 0
        pauseHandler.removeCallbacksAndMessages(null)
        if (!stopped)
            updatePlaybackState()
    }
}
