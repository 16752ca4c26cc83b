/*
 * Runs audiobook playback as a media browser service and serves the user's library to browsing
 * clients such as Android Auto. onCreate builds the player, QueueManager, PlaybackManager, media
 * session and notification, then plays any queue that was posted as a sticky NewQueueEvent before
 * the service existed. Later queues arrive as EventBus events: they are loaded into QueueManager,
 * the book id is parsed from the queue title, and PlaybackManager is asked to play.
 * PlaybackManager reports back through onPlaybackStateUpdated, which mirrors the state to the
 * session and starts or stops a periodic state save. Purchased audiobooks and shelves load
 * asynchronously, and browse requests that arrive before the load finishes are parked in results
 * and answered when it completes.
 */
package com.zendavik.abook.player

import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.android_auto.BrowseTree
import com.zendavik.abook.android_auto.utils.PackageValidator
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.Shelf
import com.zendavik.abook.event.NewBufferEvent
import com.zendavik.abook.event.NewQueueEvent
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.event.UpdateQueueItem
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.presentation.player.CustomMediaButtonReceiver
import com.zendavik.abook.view.utils.toJson
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.concurrent.TimeUnit

class PlayerService : MediaBrowserServiceCompat(), PlaybackManager.PlaybackServiceCallback {

    /**
     * Extra key that tells browsing clients whether content style hints are honoured; onGetRoot
     * sets it to false.
     */
    private val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"

    companion object {
        const val TAG = "PlayerService"
    }

    private lateinit var packageValidator: PackageValidator
    private var notificationManager: NotificationManager? = null
    private lateinit var mediaSessionCompat: MediaSessionCompat

    private lateinit var playback: Playback
    private lateinit var queueManager: QueueManager
    lateinit var playbackManager: PlaybackManager
    /**
     * result and parentId are overwritten on each onLoadChildren call, so they hold the arguments
     * of the latest call.
     */
    lateinit var result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    lateinit var parentId: String

    private val browseTree: BrowseTree by lazy {
        BrowseTree(applicationContext)
    }

    /**
     * Holds only purchased audiobooks and stays empty until the library load succeeds.
     */
    var myBooks: List<Book> = emptyList()
    private var myShelves: List<Shelf> = emptyList()

    private val serviceJob: CompletableJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.IO + serviceJob)
    private val progressDisposable = CompositeDisposable()
    private val libraryDisposable = CompositeDisposable()
    /**
     * Set to true when the library load finishes, whether it succeeds or fails, so onLoadChildren
     * stops deferring requests after that.
     */
    private var libraryLoaded = false

    // Pending browse results waiting for the library to load, keyed by parent id
    var results: HashMap<String, Result<MutableList<MediaBrowserCompat.MediaItem>>> = HashMap()

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")

        packageValidator = PackageValidator(this, R.xml.allowed_media_browser_callers)
        // Seeds a sticky PlayState with no data, so the metadata listener and
        // onPlaybackStateUpdated have one to fetch and update in place; onDestroy removes it.
        EventBus.getDefault().postSticky(PlayState(null, null))

        playback = ExoPlayback(this)

        queueManager = QueueManager(applicationContext, object :
            QueueManager.MetadataUpdateListener {
            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                // Pushes the metadata to the session, then sets lastMetadata on the sticky
                // PlayState and reposts it so subscribers get the new metadata; a failure is
                // logged and reported to Crashlytics rather than thrown.
                mediaSessionCompat.setMetadata(metadata)
                try {
                    Timber.d("postSticky onPlayState() -> ${playbackManager.bookId}")
                    EventBus.getDefault()
                        .postSticky(
                            EventBus.getDefault().getStickyEvent(PlayState::class.java)?.apply {
                                lastMetadata = metadata
                            })
                } catch (e: Exception) {
                    Timber.e(e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            override fun onQueueUpdated(
                title: String,
                newQueue: List<MediaSessionCompat.QueueItem>
            ) {
                mediaSessionCompat.setQueue(newQueue)
                mediaSessionCompat.setQueueTitle(title)
            }

            override fun onCurrentQueueIndexUpdated(queueIndex: Int) {
                // Every change of the current queue index starts playback of the new item.
                playbackManager.handlePlayRequest(TAG, true)
            }

            override fun onMetadataRetrieveError() {

            }
        })

        // The listener above reads the lateinit playbackManager, so none of its callbacks may fire
        // before this assignment.
        playbackManager = PlaybackManager(this, queueManager, playback, this)
        Timber.d("postSticky onPlayState() -> ${playbackManager.bookId}")

        // initMediaSession installs playbackManager.mediaSessionCallback, so it must run after
        // PlaybackManager exists, and setMediaPlaybackState needs the session it creates.
        initMediaSession()
        setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED)

        try {
            // If the notification manager cannot be built, the error is reported and rethrown as
            // IllegalStateException, which aborts onCreate.
            notificationManager = NotificationManager(this)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }


        // Restore a queue that was posted before the service was created
        val queueEvent = EventBus.getDefault().getStickyEvent(NewQueueEvent::class.java)
        // The JSON form is used only for the log line below.
        val queueJson = queueEvent?.toJson() ?: ""
        Timber.d("onCreate() -> queueJson=$queueJson")
        queueEvent?.let {
            queueManager.setCurrentQueue(
                it.title,
                it.queue,
                it.startItem.toString(), it.art
            )
            // The title becomes the book id: "123" gives 123; "sample123" fails the first parse,
            // and removing "sample" gives 123; any other text ends as -1.
            try {
                playbackManager.bookId = it.title.toInt()
            } catch (e: java.lang.Exception) {
                var i = -1
                try {
                    i = it.title.replace("sample", "").toInt()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
                playbackManager.bookId = i
            }
            playbackManager.handlePlayRequest(TAG, it.resume, forceUpdate = true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.startEmptyNotification()
        }

        EventBus.getDefault().register(this)

        // Zips books and shelves into one result. On success it filters to purchased audiobooks,
        // builds the browse tree and answers every deferred request with its parent's children. On
        // error it answers every deferred request with null.
        serviceScope.launch {
            Single.zip(playbackManager.getMyBooks(), playbackManager.getMyShelves()) { myBooks, myShelves ->
                Pair(myBooks, myShelves)
            }.applySchedulers()
                .subscribe({
                    myBooks = it.first.filter { it.bookType == BookType.AUDIOBOOK }.filter { it.isPurchased() }
                    myShelves = it.second.shelves
                    libraryLoaded = true
                    Timber.d("AndroidAuto -> onCreate() -> load my books -> mybooks = ${myBooks.size}, shelves=${myShelves.size}")

                    browseTree.initWithData(myBooks, myShelves)
                    for (r in results.keys) {
                        // children is null when the tree has no entry for that parent id, so the
                        // client is sent null.
                        val children = browseTree[r]?.map { item ->
                            MediaBrowserCompat.MediaItem(
                                item.description,
                                item.getLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS").toInt()
                            )
                        }
                        Timber.d("AndroidAuto -> onCreate() -> children[$r] = ${children?.size}")
                        results[r]?.sendResult(children?.toMutableList())
                    }
                }, {
                    Timber.e(it)
                    libraryLoaded = true
                    for (r in results.values) r.sendResult(null)
                }).addTo(libraryDisposable)
        }
    }

    private fun startSendingProgressEachTwoSec() {
        Timber.d("startSendingProgressEachTwoSec()")
        // Clearing first keeps at most one interval running, even when playback state reports
        // PLAYING repeatedly.
        progressDisposable.clear()
        // The first save happens 3 seconds after start and then one every 2 seconds on the io
        // scheduler, until the next clear.
        val disposable: Disposable = Observable.interval(3, 2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe({
                Timber.d("startSendingProgressEachTwoSec() -> saveState() -> ")
                playbackManager.saveState(true)
            }, { e: Throwable? ->
                Log.e(
                    TAG,
                    e.toString()
                )
            })
        disposable.addTo(progressDisposable)
    }

    private fun stopSendingProgressEachTwoSec() {
        progressDisposable.clear()
    }

    /**
     * Logs every extra of the start intent and then passes the intent to the session's media
     * button handling.
     */
    override fun onStartCommand(startIntent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand $startIntent")
        startIntent?.let {
            it.extras?.let {
                for (key in it.keySet()) {
                    Timber.d("onStartCommand() extra[$key]=${startIntent?.extras?.get(key)}")
                }
            }
        }

        CustomMediaButtonReceiver.handleIntent(mediaSessionCompat, startIntent)
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY
    }

    private fun initMediaSession() {
        Timber.d("initMediaSession()")
        // The component and the pending intent both target MediaButtonReceiver; Android 12 and
        // later require an explicit mutability flag, and the intent is passed as immutable.
        val mediaButtonReceiver = ComponentName(applicationContext, MediaButtonReceiver::class.java)

        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
        intent.setClass(this, MediaButtonReceiver::class.java)
        val pendingIntent =
            PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        mediaSessionCompat =
            MediaSessionCompat(
                applicationContext,
                "Tag", mediaButtonReceiver, pendingIntent)

        mediaSessionCompat.setCallback(playbackManager.mediaSessionCallback)
        mediaSessionCompat.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        )
        mediaSessionCompat.setMediaButtonReceiver(pendingIntent)

        // The session is activated and its token published so connected browsers and controllers
        // can reach it.
        mediaSessionCompat.isActive = true
        sessionToken = mediaSessionCompat.sessionToken
    }

    /**
     * Sets a basic state without position: while playing it offers play/pause and pause, otherwise
     * play/pause and play, with speed 0.
     */
    private fun setMediaPlaybackState(state: Int) {
        Timber.d("setMediaPlaybackState()")
        val playBackStateBuilder = PlaybackStateCompat.Builder()

        if (state == PlaybackStateCompat.STATE_PLAYING) {
            playBackStateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PAUSE
            )
        } else {
            playBackStateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY
            )
        }
        playBackStateBuilder.setState(
            state,
            PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
            0F
        )
        mediaSessionCompat.setPlaybackState(playBackStateBuilder.build())
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        // Stops the periodic save, the library subscription and the coroutine scope before
        // releasing the player and the session, so no saves or browse results run against released
        // objects.
        stopSendingProgressEachTwoSec()
        libraryDisposable.dispose()
        serviceJob.cancel()
        playback.release()
        mediaSessionCompat.release()
        notificationManager?.stopNotification()
        EventBus.getDefault().removeStickyEvent(PlayState::class.java)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Timber.d("onTaskRemoved")
        stopPlayer()
    }

    fun stopPlayer() {
        // Stops the service only when the notification is not in the foreground; a null
        // notification manager counts as not foreground.
        if (notificationManager?.foreground != true) {
            stopSelf()
        }
    }

    override fun onNotificationRequired() {
        notificationManager?.startNotification()
    }

    override fun onPlaybackStateUpdated(newState: PlaybackStateCompat) {
        Timber.d("onPlaybackStateUpdated() state = ${newState}")
        mediaSessionCompat.setPlaybackState(newState)
        // When playing, stores the current book in Prefs, reposts the sticky PlayState so
        // subscribers are notified again, and starts periodic saves; any other state stops them.
        if (newState.state == PlaybackStateCompat.STATE_PLAYING) {
            Timber.d("postSticky onPlayState() -> ${playbackManager.bookId}")
            Prefs(applicationContext).setCurrentPlayBook(playbackManager.bookId)
            EventBus.getDefault()
                .postSticky(EventBus.getDefault().getStickyEvent(PlayState::class.java)?.apply {
                })
            startSendingProgressEachTwoSec()
        } else {
            stopSendingProgressEachTwoSec()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueueChange(queue: NewQueueEvent) {
        Timber.d("onQueueChange()")

        if (mediaSessionCompat.controller.queueTitle != queue.title) {

            if (mediaSessionCompat.controller.queueTitle != null && mediaSessionCompat.controller.queueTitle.replace(
                    queue.title.toRegex(),
                    ""
                ) != "sample"
            ) {
                Timber.d("onQueueChange() -> saveState() -> ")
            }

            // Examples: a previous title "sample12" gives saveState(false), while "12" or no title
            // (treated as "") gives saveState(true).
            playbackManager.saveState(!(mediaSessionCompat.controller.queueTitle ?: "").contains("sample"))

            val queueJson = queue.toJson()
            Timber.d("onCreate() -> queueJson=$queueJson")

            queueManager.setCurrentQueue(
                queue.title,
                queue.queue,
                queue.startItem.toString(), queue.art
            )

            // Pushes metadata for the new queue's current item before playback starts.
            queueManager.updateMetadata()

            try {
                playbackManager.bookId = queue.title.toInt()
            } catch (e: java.lang.Exception) {
                var i = -1
                try {
                    i = queue.title.replace("sample", "").toInt()
                } catch (e: Exception) {
                }
                playbackManager.bookId = i
            }

            playbackManager.stopped = true
            playbackManager.handlePlayRequest(TAG, true, forceUpdate = true)
            playbackManager.reSetTimerAndSpeed()
        } else {
            playbackManager.handlePlayRequest(TAG, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueueChange(update: UpdateQueueItem) {
        Timber.d("onQueueChange()")
        // Metadata is refreshed only when updateItem returns true.
        if (queueManager.updateItem(update.item)) {
            playbackManager.forceUpdateMetadata()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBuf(buffering: NewBufferEvent) {
        Timber.d("onBufonQueueChange()")
        // The buffer listener is applied only when the player is an ExoPlayback; other players
        // ignore the event.
        if (playback is ExoPlayback) {
            (playback as ExoPlayback).setBufferListener(buffering.onBufferingUpdateListener)
        }
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot {
        Timber.d("AndroidAuto -> onGetRoot() -> mybooks.size = ${myBooks.size}")

        val knownCaller = packageValidator.isKnownCaller(clientPackageName, clientUid)

        val extras = Bundle()
        extras.putBoolean("android.media.browse.SEARCH_SUPPORTED", false)
        extras.putBoolean(CONTENT_STYLE_SUPPORTED, false)
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
            3
        )
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT",
            1
        )
        extras.putInt(
            "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT",
            1
        )

        // Unknown callers get an empty root.
        val browserRootPath = if (knownCaller) {
            "/"
        } else {
            "@empty@"
        }

        Timber.d("AndroidAuto -> onGetRoot() -> isKnownCaller = $knownCaller, browserRootPath = \"$browserRootPath\"")
        return BrowserRoot(browserRootPath, extras)
    }

    /**
     * Defers only requests for "__MYBOOKS__" or "__SHELFS__" made before the load, and only while
     * the matching list is empty. Every other request rebuilds the tree from the current lists and
     * is answered at once. For example, "__MYBOOKS__" before the load is parked, while the same
     * request after a load that found no books is answered directly.
     */
    override fun onLoadChildren(
            parentId: String,
            result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        Timber.d("AndroidAuto -> onLoadChildren() -> myBooks.size = ${myBooks.size}, myShelves=${myShelves.size}")

        this.result = result
        this.parentId = parentId

        // Library not loaded yet: answer once the data arrives
        if (!libraryLoaded && (myBooks.isEmpty() && parentId == "__MYBOOKS__" || myShelves.isEmpty() && parentId == "__SHELFS__")) {
            // Detaching lets the method return without a result so that sendResult can be called
            // later from the library load.
            result.detach()
            // A second deferred request for the same parent id replaces the earlier stored one.
            results[parentId] = result
            return
        }

        browseTree.initWithData(myBooks, myShelves)

        Timber.d("AndroidAuto -> onLoadChildren() -> browseTree[$parentId].size = ${browseTree[parentId]?.size}")

        val children = browseTree[parentId]?.map { item ->
            MediaBrowserCompat.MediaItem(
                item.description,
                item.getLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS").toInt()
            )
        }
        Timber.d("AndroidAuto -> onLoadChildren() -> parentId=$parentId, children size = ${children?.size}")
        result.sendResult(children?.toMutableList())
    }
}
