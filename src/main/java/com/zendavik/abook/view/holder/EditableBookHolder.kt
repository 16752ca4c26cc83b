/*
 * Binds one book entry of a collection list to its card view: cover, authors, price, type badge,
 * selection mark, download overlay and reading or listening progress. Each holder subscribes
 * itself to the EventBus on construction, so download and playback events reach every live holder,
 * and each handler filters them by the book last passed to bindHolder. Download state flows from
 * DownloadProgress events (sticky or live) into updateProgress, which then calls updateTimer to
 * refresh playback progress. Playback flows from PlayState events into onPlayState, which either
 * does a single update or starts a ticker held in timerDisposable.
 */
package com.zendavik.abook.view.holder

import android.app.Activity
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.LastPositions
import com.zendavik.abook.data.model.LastPositions_Table
import com.zendavik.abook.data.model.app.BookType
import com.zendavik.abook.data.model.app.EditableBook
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.event.PlayState
import com.zendavik.abook.extension.getPurchasePrice
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.isPurchased
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.show
import com.zendavik.abook.player.PlaybackManager
import com.zendavik.abook.presentation.main.collection.EditableBookAdapter
import com.zendavik.abook.presentation.main.collection.shelf.ShelfAdapter
import com.zendavik.abook.presentation.reader.utils.getDpToPx
import com.zendavik.abook.view.adapter.SRAdapter
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

open class EditableBookHolder(
    val view: View, val adapter: SRAdapter<EditableBook>,
    var onLongClick: ((View, EditableBook) -> Unit)? = null, var useAudioBookImage: Boolean = false
) :
    SRAdapter.SRViewHolder<EditableBook>(view, adapter) {

    /**
     * Two-argument constructor for callers that pass only the view and adapter; it leaves
     * onLongClick null and useAudioBookImage false.
     */
    constructor(view: View, adapter: SRAdapter<EditableBook>) : this(view, adapter, null)

    init {
        Injector.appComponent.inject(this)
        EventBus.getDefault().register(this)
    }

    /**
     * Called with the book id when the download button is tapped.
     */
    var onDownloadClick: ((id: Int) -> Unit)? = null
    /**
     * The book currently bound; every event handler compares incoming ids against it.
     */
    var edBook: EditableBook? = null
    /**
     * Periodic playback ticker started by scheduleUpdating; at most one is kept, and it is
     * disposed before a new one starts or another book is bound.
     */
    private var timerDisposable: Disposable? = null
    var bookPlaying = false

    override fun bindHolder(editableBook: EditableBook?) {
        this.edBook = editableBook
        // Stops ticks that belong to the previously bound book, so a recycled view is not updated
        // with another book's position.
        timerDisposable?.dispose()
        Timber.d("bindHolder() -> ${editableBook?.book?.title}")
        view.apply {
            // Type badges are added with addView further down, so a reused view would pile them up
            // unless the container is cleared first.
            if (findViewById<FrameLayout>(R.id.bookTypeIconContainer).childCount > 0) {
                findViewById<FrameLayout>(R.id.bookTypeIconContainer).removeAllViews()
            }
            // Loading placeholder: blank texts with the load_holder_shape background give skeleton
            // blocks in place of real content.
            if (editableBook is EditableBook.Empty) {
                Timber.d("bindHolder() -> editableBook is EditableBook.Empty")
                findViewById<TextView>(R.id.price).text = "             "
                findViewById<TextView>(R.id.author_txt).text = "                  "
                findViewById<TextView>(R.id.progress_book_text).text = "                  "
                findViewById<ImageView>(R.id.cover).setImageDrawable(null)
                findViewById<ImageView>(R.id.cover).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<TextView>(R.id.author_txt).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<TextView>(R.id.price).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<TextView>(R.id.progress_book_text).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<ImageView>(R.id.downloadBtn).hide()
            } else if (editableBook == null) {
                findViewById<ImageView>(R.id.cover).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<TextView>(R.id.author_txt).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<TextView>(R.id.price).setBackgroundResource(R.drawable.load_holder_shape)
                findViewById<ImageView>(R.id.cover).setImageDrawable(null)
                findViewById<TextView>(R.id.author_txt).text = "                  "
                findViewById<TextView>(R.id.price).text = "             "
                findViewById<ImageView>(R.id.downloadBtn).hide()
            } else {
                // Clears the skeleton backgrounds that a previous placeholder bind may have left
                // on this reused view.
                findViewById<ImageView>(R.id.cover).background = null
                findViewById<TextView>(R.id.author_txt).background = null
                findViewById<TextView>(R.id.price).background = null
                findViewById<TextView>(R.id.progress_book_text).background = null
                findViewById<TextView>(R.id.author_txt).text = editableBook.book.authors?.map { it?.name }?.joinToString()
                findViewById<TextView>(R.id.price).text = editableBook.book.getPurchasePrice(context)
                editableBook.book.picture_urls.apply {
                    // Picks the first available size, small before thumbnail before main; it may
                    // stay null if the book has no picture URLs.
                    var pictureUrl =
                        this?.small ?: this?.thumbnail ?: this?.main
                    when {
                        // Textbooks get a taller 160dp cover, every other type 106dp, both
                        // center-cropped.
                        editableBook.book.bookType == BookType.TEXTBOOK -> {
                            view.findViewById<ImageView>(R.id.cover).layoutParams.height = 160.getDpToPx()
                            view.findViewById<ImageView>(R.id.cover).scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                        else -> {
                            view.findViewById<ImageView>(R.id.cover).layoutParams.height = 106.getDpToPx()
                            view.findViewById<ImageView>(R.id.cover).scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }
                    // a book with an associated edition may show the audiobook cover and gets the combined type badge
                    editableBook.book.associatedBook?.let { associatedBook ->
                        var showAudioBookImage = useAudioBookImage
                        // The holder's own flag wins when true; otherwise an EditableBookAdapter
                        // can turn the audiobook cover on for all its rows.
                        if (adapter is EditableBookAdapter) {
                            if (!showAudioBookImage) showAudioBookImage = adapter.useAudioBookImage
                        }
                        Timber.d("bindHolder() -> associated book type = ${associatedBook.bookType}, useAudioBookImage = $showAudioBookImage")
                        // Only an associated AUDIOBOOK swaps the cover; the height is reset to
                        // 106dp because a textbook may already have set it to 160dp above.
                        if (showAudioBookImage && associatedBook.bookType == BookType.AUDIOBOOK) {
                            Timber.d("bindHolder() -> replace cover picture with associated book picture")
                            view.findViewById<ImageView>(R.id.cover).layoutParams.height = 106.getDpToPx()
                            view.findViewById<ImageView>(R.id.cover).scaleType = ImageView.ScaleType.CENTER_CROP
                            pictureUrl =
                                associatedBook.picture_urls?.let {
                                    it.small ?: it.thumbnail ?: it.main
                                }
                        }

                        // Inflated with attachToRoot false so the container's layout params apply,
                        // and then added explicitly.
                        LayoutInflater.from(this@EditableBookHolder.view.context).inflate(
                            R.layout.book_type_both,
                            view.findViewById<FrameLayout>(R.id.bookTypeIconContainer),
                            false
                        ).run {
                            view.findViewById<FrameLayout>(R.id.bookTypeIconContainer)
                                .addView(this)
                        }
                    }
                    // load the cover image
                    findViewById<ImageView>(R.id.cover).loadTub(
                        pictureUrl,
                        R.drawable.place_holder
                    )
                }
                // Accessibility label made of the title plus the author text set above.
                view.contentDescription =
                    editableBook.book.title + " " + findViewById<TextView>(R.id.author_txt).text
                findViewById<ViewGroup>(R.id.main_layout)
                // The first matching mode wins: adapter selection mode toggles the check mark,
                // parent shelf selection mode swallows the tap, and otherwise the detail screen
                // opens.
                setOnClickListener {
                    if ((adapter as? EditableBookAdapter)?.selectMode == true) {
                        findViewById<ImageView>(R.id.selection).performClick()
                    } else if ((adapter as? EditableBookAdapter)?.parentAdapter
                            ?.let { it as? ShelfAdapter }?.selectMode == true
                    ) {
                        // do nothing
                    } else {
                        context.navigation()
                            .openDetailBook(editableBook.book)
                    }
                }
                // With a callback set, it receives the cover view and the book; otherwise the
                // activity's edit action is clicked. The listener returns true in both cases, so
                // the long press is consumed.
                setOnLongClickListener {
                    onLongClick?.let {
                        it(findViewById<ImageView>(R.id.cover), editableBook)
                    } ?: run {
                        (adapter.context as? AppCompatActivity)?.findViewById<View>(R.id.action_edit)?.performClick()
                    }
                    return@setOnLongClickListener true
                }
                Timber.d("bindHolder() -> book.isPurchased = ${editableBook.book.isPurchased()}")
                Timber.d("bindHolder() -> !editableBook.downloadState = ${!editableBook.downloadState}")
                Timber.d("bindHolder() -> !editableBook.showPrice = ${!editableBook.showPrice}")
                Timber.d("bindHolder() -> isNotSelectableMode() = ${isNotSelectableMode()}")
                Timber.d("bindHolder() -> ----------------------------------------------------------")
                // The download button appears only for a purchased book that is not yet
                // downloaded, shows no price, and is not in any selection mode.
                findViewById<ImageView>(R.id.downloadBtn).show(
                    editableBook.book.isPurchased() &&
                            !editableBook.downloadState && !editableBook.showPrice &&
                            isNotSelectableMode()
                )
                updateSelection(editableBook, view)
                // Toggles between 0 and 1 only; -1 (selection off) is never produced here. The
                // options menu is invalidated so it can reflect the new selection.
                findViewById<ImageView>(R.id.selection).setOnClickListener {
                    editableBook.selectMode = if (editableBook.selectMode == 0) 1 else 0
                    updateSelection(editableBook, view)
                    (adapter.context as? Activity)?.invalidateOptionsMenu()
                }
                // EditableSmallBookHolder never shows the price, even when showPrice is set.
                findViewById<TextView>(R.id.price).show(editableBook.showPrice && this@EditableBookHolder !is EditableSmallBookHolder)
                // The button is hidden at once rather than waiting for the first DownloadProgress
                // event.
                findViewById<ImageView>(R.id.downloadBtn).setOnClickListener {
                    onDownloadClick?.invoke(editableBook.book.id)
                    findViewById<ImageView>(R.id.downloadBtn).hide()
                }
                // Needs edBook to be set, which happened at the top of this method; it restores
                // any download state posted before this bind.
                updateDownloading()
                findViewById<LinearLayout>(R.id.totalProgressContainer).hide()
                // Progress is shown only for purchased books; for others the whole progress row is
                // hidden.
                if (editableBook.book.isPurchased()) {
                    findViewById<LinearLayout>(R.id.progress_download_container).show()
                    val duration = editableBook.book.duration ?: 0L
                    Log.e(
                        "EditableBookHolder", "title=${editableBook.book.title}, " +
                                "author=${editableBook.book.authors?.map { it?.name }
                                    ?.joinToString()}, " +
                                "duration = $duration, progress = ${editableBook.book.progress?.toInt()},type=${editableBook.book.bookType}"
                    )

                    if (editableBook.book.bookType == BookType.AUDIOBOOK) {
                        // Percentage equals rounded progress divided by one hundredth of duration,
                        // capped at 100. Example: duration 3600 and progress 1800 give 1800 / 36 =
                        // 50. Durations under 100 give 0, because duration / 100 would be 0 and
                        // the division would fail. A missing progress also gives 0.
                        val currentProgress =
                            if (duration >= 100L)
                                if (editableBook.book.progress != null)
                                (editableBook.book.progress?.roundToInt()?.toLong() ?: 0L).let { it ->
                                    (if ((((it / ((editableBook.book.duration ?: 0L) / 100)) > 100))) 100L
                                    else it / ((editableBook.book.duration
                                        ?: 0L) / 100))
                                } else 0
                            else 0
                        findViewById<TextView>(R.id.progress_book_text).text = String.format(
                            view.context.getString(R.string.progress_format_text),
                            currentProgress
                        )
                    } else {
                        val lastLocation: LastPositions? = getLastLocation(editableBook.book.id)
                        val currentPage: Int = lastLocation?.chapterIndex ?: 0
                        // Falls back from the book's own progress to the stored textBookProgress
                        // pref, and then to 0.
                        val progress =
                            editableBook.book.progress?.roundToInt() ?: run {
                                Injector.appComponent.bookPrefs().getBookPrefs(editableBook.book.id)
                                    .textBookProgress
                            } ?: 0
                        findViewById<TextView>(R.id.progress_book_text).text = String.format(
                            view.context.getString(R.string.progress_format_text),
                            progress
                        )
                        Log.d(
                            "EditableBookHolder",
                            "lastLocation=${lastLocation}, progress=$progress"
                        )


                    }
                } else {
                    findViewById<LinearLayout>(R.id.progress_download_container).hide()
                }
            }
        }
    }

    /**
     * selectMode -1 hides the mark, 0 shows it unchecked, and any other value shows it checked.
     */
    private fun updateSelection(book: EditableBook, view: View) {
        if (book.selectMode == -1) view.findViewById<ImageView>(R.id.selection)
            .hide()
        else {
            view.findViewById<ImageView>(R.id.selection)
                .show()
            if (book.selectMode == 0) view.findViewById<ImageView>(R.id.selection)
                .setImageResource(R.drawable.ic_not_checked_circle)
            else view.findViewById<ImageView>(R.id.selection)
                .setImageResource(R.drawable.ic_sharp_check_circle)
        }
    }

    /**
     * DBFlow query for the single saved position of this book; it returns null when none exists
     * and runs on the calling thread, which during bind is the main thread.
     */
    fun getLastLocation(bookId: Int) =
        SQLite.select()
            .from(LastPositions::class)
            .where(LastPositions_Table.book_id_id.eq(bookId))
            .querySingle()

    /**
     * Reads the sticky DownloadProgress, so a holder bound after the last event still shows the
     * current state. With no entry for this book, the overlay is hidden.
     */
    private fun updateDownloading() {
        val stickyEvent = EventBus.getDefault().getStickyEvent(DownloadProgress::class.java)
        val bookState = if (stickyEvent != null && stickyEvent.stateBookMap != null)
            stickyEvent.stateBookMap[edBook!!.book.id]
        else null

        if (bookState == null) view.findViewById<FrameLayout>(R.id.downloadLyout).hide()
        else updateProgress(bookState)
    }


    /**
     * When the playing media is this purchased book, the sticky PlayState is replayed through
     * onPlayState. Otherwise a purchased book falls back to the chapter id and position saved in
     * its prefs, and any other book has the total progress hidden.
     */
    private fun updateTimer() {
        val stickyEvent = EventBus.getDefault().getStickyEvent(PlayState::class.java)
        if (ifPlayCurrent(stickyEvent)) {
            stickyEvent?.let {
                onPlayState(it)
            }
        } else {
            if (edBook?.bookPrefs?.purchased == true) {
                updatePlayProgress(
                    edBook?.bookPrefs?.current_chapter_id ?: 0,
                    edBook?.bookPrefs?.current_chapter_position?.toInt() ?: 0
                )
            } else {
                view.findViewById<LinearLayout>(R.id.totalProgressContainer).hide()
            }
        }
    }

    open fun updatePlayProgress() {
    }

    fun updatePlayProgress(currChId: Int, currChPos: Int) {
    }

    /**
     * The download button is hidden first; only CANCELED shows it again. States not listed leave
     * the views as they are, but the playback refresh below still runs.
     */
    fun updateProgress(state: DownloadProgress.BookState) {
        view.findViewById<ImageView>(R.id.downloadBtn).hide()
        when (state.state) {
            DownloadProgress.State.DOWNLOADING,
            DownloadProgress.State.PAUSED,
            DownloadProgress.State.WAITING_FOR_NETWORK,
            DownloadProgress.State.WAITING_FOR_WIFI,
            DownloadProgress.State.WAITING_FOR_QUEUE -> {
                // During selection mode the overlay stays hidden even while downloading.
                view.findViewById<FrameLayout>(R.id.downloadLyout).show(isNotSelectableMode())
                view.findViewById<CircularProgressBar>(R.id.downloadProgress)
                    .setProgress(state.percentage)
                view.findViewById<AppCompatTextView>(R.id.downloadProgressText).text =
                    state.percentage.toString()
            }
            DownloadProgress.State.DOWNLOADED -> {
                view.findViewById<FrameLayout>(R.id.downloadLyout).hide()
                // Marks the bound book as downloaded, so a later bind keeps the download button
                // hidden.
                edBook?.downloadState = true
            }
            DownloadProgress.State.CANCELED -> {
                view.findViewById<FrameLayout>(R.id.downloadLyout).hide()
                view.findViewById<ImageView>(R.id.downloadBtn).show()
            }
            else -> {
            }
        }
        updateTimer()
    }

    private fun shouldShowTimer() =
        view.findViewById<FrameLayout>(R.id.downloadLyout).visibility == View.GONE &&
                isNotSelectableMode()

    /**
     * True only when this row has selectMode -1 and any parent ShelfAdapter is not in selection
     * mode. It needs a bound edBook, or the !! throws.
     */
    private fun isNotSelectableMode() =
        edBook!!.selectMode == -1 &&
                (adapter as? EditableBookAdapter)?.parentAdapter.let { it as? ShelfAdapter }?.selectMode != true


    private fun scheduleUpdating(playState: PlayState) {
        // The tick period shrinks with playback speed, so progress advances about once per second
        // of book time. Example: speed 2 gives 1000 / 2 = 500 ms; a missing playback state uses
        // speed 1, giving 1000 ms.
        val interval: Float = 1000 / (playState.lastPlaybackState?.playbackSpeed ?: 1f)

        timerDisposable?.dispose()
        // One update runs immediately, so the first value does not wait a full interval.
        updatePlayProgress(playState)
        timerDisposable =
            Observable.interval(interval.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    updatePlayProgress(playState)
                }
                .subscribe { }
    }

    fun updatePlayProgress(playState: PlayState) {
        // A missing or non-numeric media id becomes 0 instead of an exception.
        val id = try {
            playState.lastMetadata
                ?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                ?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
        updatePlayProgress(id, getCurrentPosition(playState))
    }

    /**
     * Delivered on the main thread to every registered holder; it acts only when this row is bound
     * and the event has an entry for its book id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDownloadState(event: DownloadProgress) {
        edBook?.let {
            val bookState = event.stateBookMap[it.book.id]
            if (bookState != null) {
                updateProgress(bookState)
            }
        }
    }

    /**
     * True only when metadata and playback state are both present, the metadata's book_id matches
     * the bound book's id, and the bound book's prefs say purchased.
     */
    fun ifPlayCurrent(playState: PlayState?) =
        if (playState?.lastMetadata == null || playState.lastPlaybackState == null ||
            // Если не книга, то никак не влияет на этот вариант
            playState.lastMetadata?.getLong("book_id") != edBook?.book?.id?.toLong() ||
            // Если не купленная, то никак не влияет на этот вариант
            edBook?.bookPrefs?.purchased != true
        )
            false else true

    /**
     * While playing, it extrapolates from the last reported position by elapsed time times speed.
     * Example: position 10000, 2000 ms elapsed, speed 1.5 gives 10000 + 3000 = 13000. When not
     * playing it uses the stored position, and with no playback state it returns -1.
     */
    private fun getCurrentPosition(playState: PlayState): Int =
        playState.lastPlaybackState?.let {
            if (it.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDiff = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                val expectedPosition = timeDiff.toInt() * it.playbackSpeed + it.position
                expectedPosition.toInt()
            } else {
                it.position.toInt()
            }
        } ?: -1

    /**
     * Ignores events for any other media or an unpurchased book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayState(playState: PlayState) {
        if (!ifPlayCurrent(playState))
            return
        playState.lastPlaybackState?.let {
            // Stopped, paused, buffering and error states stop the ticker and show one static
            // position. Playing and buffering-ready states start or restart it, and any other
            // state changes nothing.
            when (it.state) {
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                    timerDisposable?.dispose()
                    updatePlayProgress(playState)
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    scheduleUpdating(playState)
                }
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_ERROR -> {
                    timerDisposable?.dispose()
                    updatePlayProgress(playState)
                }
                // buffering-ready is handled the same way as playing
                PlaybackManager.STATE_BUFFERING_READY -> {
                    scheduleUpdating(playState)
                }
            }
        }
    }
}
