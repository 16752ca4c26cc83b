/*
 * A compact player dialog driven by PlayerPresenter through the PlayerView callbacks. The
 * presenter is injected as the view is created and its commands are wired to the buttons. It is
 * attached only after the seek bar listener is in place and is detached when the view goes. It
 * then feeds in the book, chapter, duration, position, buffered share and playback state.
 */
package com.zendavik.abook.presentation.player

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.mvp.BaseDialogFragment
import com.zendavik.abook.player.PlaybackManager
import javax.inject.Inject

// The tablet player: a dialog with the cover, the chapter, its seek bar and the transport buttons
class TabletPlayerFragmentDialog : BaseDialogFragment(), PlayerView {
    @Inject
    lateinit var playerPresenter: PlayerPresenter

    /**
     * Looked up on each use; requireView throws when the dialog has no view, so use it only
     * between onViewCreated and onDestroyView.
     */
    private val seek get() = requireView().findViewById<SeekBar>(R.id.palyer_seek)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Injection comes first because onViewCreated binds playerPresenter right away, and
        // reading the lateinit field earlier would throw.
        Injector.appComponent.inject(this)
        return inflater.inflate(R.layout.dialog_tablet_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each view id is paired with the action its click runs; back_arrow closes the dialog even
        // after its state has been saved.
        mapOf<Int, () -> Unit>(
            R.id.play_pause to playerPresenter::playOrPause, R.id.next_btn to playerPresenter::next,
            R.id.prev_btn to playerPresenter::previous, R.id.plus30_btn to playerPresenter::plus30,
            R.id.minus30_btn to playerPresenter::minus15, R.id.back_arrow to ::dismissAllowingStateLoss
        ).forEach { (id, action) -> view.findViewById<View>(id).setOnClickListener { action() } }
        seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is in milliseconds, cut to whole seconds for formatElapsedTime:
                // progress 95500 of max 600000 shows 01:35 and -08:24 (504500 ms left, which is
                // 504 s); maxOf keeps the remainder from going negative.
                view.findViewById<TextView>(R.id.currentTime).text = DateUtils.formatElapsedTime(progress / 1000L)
                view.findViewById<TextView>(R.id.endTime).text = "-" + DateUtils.formatElapsedTime(maxOf(seekBar.max - progress, 0) / 1000L)
            }

            // Presenter updates stop while the thumb is dragged, so they don't pull it away from
            // the finger.
            override fun onStartTrackingTouch(seekBar: SeekBar) = playerPresenter.stopUpdatingProgress()

            // On release the player seeks to where the thumb was left.
            override fun onStopTrackingTouch(seekBar: SeekBar) = playerPresenter.seekTo(seekBar.progress)
        })
        // Attached last, so the presenter's first callbacks find the listeners and views ready.
        playerPresenter.attachToView(this)
    }

    override fun onDestroyView() {
        // Detached before the views go, so no callback reaches a view that no longer exists.
        playerPresenter.detachFromView()
        super.onDestroyView()
    }

    override fun setBook(book: Book, fullBook: Boolean) {
        requireView().findViewById<TextView>(R.id.name_txt).text = book.title
        requireView().findViewById<ImageView>(R.id.cover).loadTub(book.picture_urls?.getMainIcon(requireContext()))
    }

    /**
     * Only the chapter title is shown; current and max are ignored.
     */
    override fun setChapter(current: Int, max: Int, chapter: String) {
        requireView().findViewById<TextView>(R.id.chapter_txt).text = chapter
    }

    override fun updateProgress(progress: Int) {
        seek.progress = progress
    }

    override fun setDuration(duration: Int) {
        seek.max = duration
    }

    override fun secondaryProgressUpdate(secondaryProgress: Int) {
        // The buffered amount arrives as a percentage and is scaled to the bar's range: 40 with
        // max 600000 gives 240000.
        seek.secondaryProgress = secondaryProgress * seek.max / 100
    }

    override fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat) {
        // Buffering with data ready counts as playing, so the pause icon shows then too; every
        // other state shows play.
        val playing = playbackStateCompat.state == PlaybackStateCompat.STATE_PLAYING || playbackStateCompat.state == PlaybackManager.STATE_BUFFERING_READY
        requireView().findViewById<ImageView>(R.id.play_pause).setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
    }

    // The compact dialog shows neither the book's totals, speed, timer, purchase, download nor bookmarks
    override fun setTotalDuration(duration: Int) = Unit
    override fun updateTotalProgress(progress: Int) = Unit
    override fun updateSpeed(speed: Float) = Unit
    override fun setSleepTime(time: Long) = Unit
    override fun onStartPurchase() = Unit
    override fun onEndPurchase() = Unit
    override fun disablePurchase() = Unit
    override fun setDownloadState(state: DownloadProgress.BookState) = Unit
    override fun addBookmark(bookmark: Bookmark) = Unit
    override fun updateMediaId(mediaId: Long) = Unit
}
