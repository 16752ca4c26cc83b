/*
 * Connects the player screen to PlayerService through a MediaBrowserCompat and its
 * MediaControllerCompat, and mirrors the service's sticky EventBus events (PlayState,
 * NewQueueEvent, DownloadProgress) onto PlayerView. A book arrives from the intent extra or the
 * sticky Book event and is then refreshed from the repository. onBook builds its audio queue, and
 * isActive compares that queue's title with the service's sticky NewQueueEvent. That check decides
 * whether commands go to the controller or whether the saved per-book prefs are shown and edited
 * instead. While playing, a 500 ms ticker extrapolates the position and the sleep-timer countdown;
 * bookmarks go through DBFlow, and buyBook reloads the book after a purchase.
 */
package com.zendavik.abook.presentation.player

import android.content.ComponentName
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import androidx.core.os.bundleOf
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.data.model.Bookmark_Table
import com.zendavik.abook.data.rxBillings.RxBillings
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.event.NewBufferEvent
import com.zendavik.abook.event.NewQueueEvent
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.getListendeChapterDuration
import com.zendavik.abook.extension.getPurchaseObservable
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.extension.toAudioQueue
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.presentation.book.detail.BookPresenter
import com.zendavik.abook.player.ExoPlayback
import com.zendavik.abook.player.PlaybackManager
import com.zendavik.abook.player.PlayerService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import javax.inject.Inject

// Drives PlayerService for one book: its queue (the sample unless purchased), transport, timer, speed, bookmarks, purchase
class PlayerPresenter @Inject constructor(
    private val rxBillings: RxBillings,
    private val prefs: Prefs
) : BasePresenter<PlayerView>() {

    /**
     * Set only in onBook; most actions return early while it is null.
     */
    var book: Book? = null
        private set
    /**
     * Queue built in onBook and rebuilt in play and playMediaId; its title is what isActive
     * compares and what isSample checks.
     */
    private var queue: NewQueueEvent? = null
    private var browser: MediaBrowserCompat? = null
    private var controller: MediaControllerCompat? = null
    private var playState: PlaybackStateCompat? = null
    /**
     * Queue id of the chapter shown; it changes only when showChapter finds that id in the queue.
     */
    private var mediaId = 0L
    /**
     * Added to chapter progress for the whole-book readout; 0 for a sample.
     */
    private var chapterOffset = 0L
    /**
     * True between stopUpdatingProgress and seekTo, so that tick does not move the bar while the
     * user drags it.
     */
    private var seeking = false
    private var ticker: Disposable? = null
    /**
     * Fetched from the app component on every access.
     */
    private val bookPrefs get() = Injector.appComponent.bookPrefs()
    /**
     * Handed out through NewBufferEvent once the browser connects, and replaced by null in
     * detachFromView.
     */
    private val bufferListener = ExoPlayback.OnBufferingUpdateListener { view?.secondaryProgressUpdate(it) }

    /**
     * Live playback speed while a state is held; otherwise the book's saved current_speed;
     * otherwise 1.
     */
    val speed: Float
        get() = playState?.playbackSpeed ?: book?.let { bookPrefs.getBookPrefs(it.id).current_speed } ?: 1f

    override fun attachToView(view: PlayerView) {
        super.attachToView(view)
        val activity = view.getActivityContext()
        // The controller exists only after onConnected, so transport calls made before then meet a
        // null controls and do nothing.
        browser = MediaBrowserCompat(activity, ComponentName(activity, PlayerService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                controller = MediaControllerCompat(activity, browser!!.sessionToken)
                EventBus.getDefault().post(NewBufferEvent(bufferListener))
            }
        }, null).apply { connect() }
        // The intent extra wins over the sticky Book; either one fills the screen before the
        // repository answers.
        val sticky = activity.intent.getParcelableExtra("book") ?: EventBus.getDefault().getStickyEvent(Book::class.java)
        sticky?.let {
            onBook(it)
            bookmarks(it)
        }
        // With no book passed, the current play book from prefs is loaded; loadBook ignores ids of
        // 0 or below.
        loadBook(sticky?.id ?: prefs.getCurrentPlayBook())
        // Registering after onBook makes EventBus deliver the sticky PlayState and
        // DownloadProgress now, with book already set so their handlers do not return early.
        EventBus.getDefault().register(this)
    }

    /**
     * Undoes attachToView: it stops events, clears the buffer listener, stops the ticker and
     * disconnects the browser before the base class drops the view.
     */
    override fun detachFromView() {
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(NewBufferEvent(null))
        ticker?.dispose()
        browser?.disconnect()
        super.detachFromView()
    }

    private fun loadBook(id: Int) {
        if (id <= 0) return
        Injector.appComponent.bookRepository().getBook(id)
            .subscribe({
                // Bookmarks are listed only when the first book arrives, so a reload after a
                // purchase does not add them to the view twice.
                val first = book == null
                onBook(it.data)
                if (first) bookmarks(it.data)
            }, { Error.logException(it) })
            .addTo(destroyDisposable)
    }

    private fun onBook(book: Book) {
        // The bought flag is persisted before isPurchased is asked.
        if (book.bought == true) bookPrefs.setPurchased(book.id, true)
        this.book = book
        val full = book.isPurchased()
        // Passes !full, so a book that is not fully owned gets its sample queue.
        queue = book.toAudioQueue(!full)
        view?.setBook(book, full)
        // When the price arrives the view is refreshed only if this is still the current book; a
        // later onBook makes the result stale.
        if (!full) rxBillings.setPurchasePrice(listOf(book)).applySchedulers()
            .subscribe({ if (this.book === book) view?.setBook(book, false) }, { Error.logException(it) })
            .addTo(destroyDisposable)
        // Sums each item's "duration" extra, counting missing ones as 0; items of 60000 and 90000
        // give 150000.
        view?.setTotalDuration(queue?.queue?.sumOf { it.description.extras?.getLong("duration") ?: 0L }?.toInt() ?: 0)
        EventBus.getDefault().getStickyEvent(DownloadProgress::class.java)?.let { onDownloadProgress(it) }
        // Live state is shown only while the service holds this queue; otherwise, or with no
        // sticky PlayState, the saved chapter and position are shown.
        EventBus.getDefault().getStickyEvent(PlayState::class.java)?.takeIf { isActive() }?.let { onPlayState(it) } ?: showSaved()
    }

    private fun bookmarks(book: Book) {
        // Synchronous DBFlow query; each stored bookmark of this book is added to the view.
        SQLite.select().from(Bookmark::class.java).where(Bookmark_Table.bookId.eq(book.id.toLong())).queryList()
            .forEach { view?.addBookmark(it) }
    }

    // The service is playing (or holds) this book's queue
    private fun isActive() = queue != null && EventBus.getDefault().getStickyEvent(NewQueueEvent::class.java)?.title == queue?.title

    /**
     * Sample queues have no chapter offset and keep their own saved position.
     */
    private fun isSample() = queue?.title?.endsWith("sample") == true

    // Chapter id and position saved for this book
    private fun saved(): Pair<Long, Long> {
        // Both queue and book must be set, which onBook guarantees; the !! throw otherwise.
        val queue = queue!!
        val saved = bookPrefs.getBookPrefs(book!!.id)
        // A saved chapter counts only for a full queue that still contains it; otherwise playback
        // falls back to queue.startItem.
        val chapterId = saved.current_chapter_id?.toLong()?.takeIf { id -> !isSample() && queue.queue.any { it.queueId == id } }
        // A sample resumes at current_sample_position, while a full book whose saved chapter is
        // gone restarts its start item at 0.
        return if (chapterId == null) Pair(queue.startItem, if (isSample()) saved.current_sample_position ?: 0L else 0L)
        else Pair(chapterId, saved.current_chapter_position ?: 0L)
    }

    private fun showSaved() {
        if (queue == null) return
        // Dropping playState makes position() and playOrPause use the saved values; the ticker
        // stops because nothing is live.
        playState = null
        ticker?.dispose()
        val (chapterId, position) = saved()
        showChapter(chapterId)
        // A made-up paused state at the saved position, so the controls show paused.
        view?.onPlaybackStateChanged(PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, position, 1f).build())
        view?.updateSpeed(speed)
        view?.setSleepTime(0)
        view?.updateProgress(position.toInt())
    }

    private fun showChapter(id: Long) {
        val items = queue?.queue ?: return
        // An unknown id leaves mediaId and the view unchanged.
        val index = items.indexOfFirst { it.queueId == id }.takeIf { it >= 0 } ?: return
        mediaId = id
        // Duration before this chapter, from getListendeChapterDuration; progressChanged adds it
        // to get whole-book progress.
        chapterOffset = if (isSample()) 0L else book!!.getListendeChapterDuration(id.toInt()).toLong()
        view?.updateMediaId(id)
        // Chapter numbers are 1-based: index 2 of 10 shows 3 of 10.
        view?.setChapter(index + 1, items.size, items[index].description.title?.toString() ?: "")
        view?.setDuration(items[index].description.extras?.getLong("duration")?.toInt() ?: 0)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onPlayState(event: PlayState) {
        // Events without a playback state are ignored.
        val state = event.lastPlaybackState ?: return
        if (book == null) return
        // State for another queue, or metadata for another book, reverts the screen to saved
        // values if it was showing live state; otherwise nothing changes.
        if (!isActive() || event.lastMetadata?.getLong("book_id") != book?.id?.toLong()) {
            if (playState != null) showSaved()
            return
        }
        playState = state
        // Switches the shown chapter when the service reports a different media id.
        event.lastMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.toLongOrNull()?.let { if (it != mediaId) showChapter(it) }
        view?.onPlaybackStateChanged(state)
        view?.updateSpeed(state.playbackSpeed)
        // The old ticker is disposed first so that at most one runs; a paused state gets a single
        // tick.
        ticker?.dispose()
        tick()
        if (isPlaying(state)) ticker = Observable.interval(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick() }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDownloadProgress(event: DownloadProgress) {
        // Shows this book's entry from the map; nothing happens before a book is set or when the
        // map has no entry for it.
        event.stateBookMap[book?.id ?: return]?.let { view?.setDownloadState(it) }
    }

    /**
     * PlaybackManager.STATE_BUFFERING_READY counts as playing for the ticker and for the
     * play/pause toggle.
     */
    private fun isPlaying(state: PlaybackStateCompat) =
        state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackManager.STATE_BUFFERING_READY

    private fun position(): Long {
        // With no live state, the saved position is used.
        val state = playState ?: return saved().second
        // Extrapolates only for STATE_PLAYING: position 10000, 2000 ms since the last update at
        // speed 1.5 gives 13000.
        return if (state.state != PlaybackStateCompat.STATE_PLAYING) state.position
        else state.position + ((SystemClock.elapsedRealtime() - state.lastPositionUpdateTime) * state.playbackSpeed).toLong()
    }

    private fun tick() {
        val state = playState ?: return
        if (!seeking) view?.updateProgress(position().toInt())
        val extras = state.extras
        // A plain timer's sleepTime is an elapsedRealtime deadline set in setSleepTimer, so what
        // remains is that deadline minus now.
        view?.setSleepTime(
            when {
                // 0 means no timer.
                extras?.getBoolean("timer") != true -> 0
                // Chapter-end mode: the current chapter's duration minus the position, so 300000 −
                // 120000 shows 180000.
                extras.getBoolean("stopToEndTrack") -> (queue?.queue?.firstOrNull { it.queueId == mediaId }?.description?.extras?.getLong("duration") ?: 0L) - position()
                else -> extras.getLong("sleepTime") - SystemClock.elapsedRealtime()
            }
        )
    }

    /**
     * Null until the browser connects.
     */
    private val controls get() = controller?.transportControls

    fun progressChanged(progress: Int) {
        // chapterOffset 600000 plus progress 30000 shows 630000.
        view?.updateTotalProgress((chapterOffset + progress).toInt())
    }

    fun stopUpdatingProgress() {
        seeking = true
    }

    fun seekTo(progressMs: Int) {
        seeking = false
        // When this queue is not active, the seek is saved as this book's position for mediaId
        // instead of reaching the service.
        if (isActive()) controls?.seekTo(progressMs.toLong())
        else book?.let { bookPrefs.savePlayState(it.id, mediaId.toInt(), progressMs.toLong(), isSample()) }
    }

    fun playOrPause() {
        // Pauses only when the service holds this queue and is playing or buffering-ready; every
        // other case asks to play.
        if (isActive() && playState?.let { isPlaying(it) } == true) pause() else play()
    }

    private fun play() {
        // The queue is rebuilt from the current purchase state, so a book bought since onBook gets
        // its full queue.
        val queue = book?.toAudioQueue(!book!!.isPurchased())?.also { queue = it } ?: return
        val controls = controls ?: return
        // Already holding this queue: just resume.
        if (isActive()) return controls.play()
        val (chapterId, position) = saved()
        // Posting sticky, with the saved chapter as start item, also makes isActive true from here
        // on.
        EventBus.getDefault().postSticky(NewQueueEvent(queue.title, queue.queue, chapterId, queue.art))
        // Only a saved position past 0 sends playFromMediaId with forcePlay; at 0 nothing more is
        // sent here.
        if (position > 0) controls.playFromMediaId(chapterId.toString(), bundleOf("forcePlay" to true, "position" to position))
    }

    fun pause() {
        if (isActive()) controls?.pause()
    }

    fun next() {
        if (isActive()) controls?.skipToNext()
    }

    fun previous() {
        if (isActive()) controls?.skipToPrevious()
    }

    fun plus30() {
        if (isActive()) controls?.sendCustomAction("+30", null)
    }

    fun minus15() {
        if (isActive()) controls?.sendCustomAction("-15", null)
    }

    // 0 minutes turns the timer off
    fun setSleepTimer(minutes: Int) {
        // 15 minutes sets a deadline 900000 ms after now on the elapsedRealtime clock.
        if (isActive()) controls?.sendCustomAction("sleepTimer", bundleOf(
            "stopToEndTrack" to false,
            "sleepTime" to if (minutes > 0) SystemClock.elapsedRealtime() + minutes * 60_000L else 0L))
    }

    fun sleepToEndOfChapter() {
        // No deadline; tick counts down to the end of the current chapter instead.
        if (isActive()) controls?.sendCustomAction("sleepTimer", bundleOf("stopToEndTrack" to true, "sleepTime" to 0L))
    }

    fun setSpeed(speed: Float) {
        val book = book ?: return
        // When live, the service changes the speed and the view picks it up from the next
        // PlayState; otherwise the speed is saved for the book and shown at once.
        if (isActive()) controls?.sendCustomAction("speed", bundleOf("speed" to speed))
        else {
            bookPrefs.savePlaySpeed(book.id, speed)
            view?.updateSpeed(speed)
        }
    }

    fun playMediaId(id: Long, play: Boolean, position: Long) {
        val controls = controls ?: return
        // Another queue may be active: this book's queue is posted first with id as its start
        // item, then the chapter is started at position.
        if (!isActive()) {
            val queue = book?.toAudioQueue(!book!!.isPurchased())?.also { queue = it } ?: return
            EventBus.getDefault().postSticky(NewQueueEvent(queue.title, queue.queue, id, queue.art))
        }
        controls.playFromMediaId(id.toString(), bundleOf("forcePlay" to play, "position" to position))
    }

    fun getCurrentBookmark(): Bookmark? {
        val book = book ?: return null
        val items = queue?.queue ?: return null
        // No bookmark when the shown chapter is not in the queue.
        val index = items.indexOfFirst { it.queueId == mediaId }
        if (index < 0) return null
        val position = position()
        // 1-based chapter number; the default name is the title plus elapsed time, so 3909000 ms
        // gives "Chapter 3 1:05:09", and trim drops the space when there is no title.
        return Bookmark(book.id.toLong(), mediaId, position, index + 1L, items.size.toLong(),
            "${items[index].description.title ?: ""} ${DateUtils.formatElapsedTime(position / 1000)}".trim())
    }

    fun saveBookmark(bookmark: Bookmark) {
        // Inserted synchronously, then shown.
        FlowManager.getModelAdapter(Bookmark::class.java).insert(bookmark)
        view?.addBookmark(bookmark)
    }

    fun deleteBookmark(bookmark: Bookmark) {
        // Removes the row from the database only; the view is not touched here.
        FlowManager.getModelAdapter(Bookmark::class.java).delete(bookmark)
    }

    fun buyBook() {
        val book = book ?: return
        val view = view ?: return
        // onEndPurchase runs on error or completion; success reloads the book, and onBook then
        // switches to the full queue.
        view.onStartPurchase()
        book.getPurchaseObservable(view)
            .subscribe({ loadBook(book.id) }, {
                // A user cancel skips the error message but still ends the purchase state.
                if (it.message != BookPresenter.USER_CANCEL) Error.parseError(it, this.view)
                this.view?.onEndPurchase()
            }, { this.view?.onEndPurchase() })
            .addTo(destroyDisposable)
    }
}
