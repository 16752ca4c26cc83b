/*
 * Shows the full-screen audiobook player and acts as the PlayerView for PlayerPresenter: taps,
 * seek drags and bookmark actions go to the presenter, and the presenter calls back to update
 * progress, times, chapter list, speed, sleep timer, download and purchase state. onCreate wires
 * every control and builds the car-mode fragment before attachToView, because presenter callbacks
 * write straight into those views and into carModePlayerFragment. The `play` flag and the seek bar
 * values are mirrored into the car-mode fragment, which reuses this screen's buttons for its own
 * controls. The presenter is detached in onDestroy.
 */
package com.zendavik.abook.presentation.player

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.di.Injector
import com.zendavik.abook.event.DownloadProgress
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.isPlaying
import com.zendavik.abook.extension.getAverageColor
import com.zendavik.abook.extension.getDominantColor
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.setViewBehavior
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.getTimeDescriptionFromTimeTxt
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.player.PlaybackManager
import com.zendavik.abook.presentation.main.MainActivity
import com.zendavik.abook.presentation.player.bookmark.AddBookmarkDialog
import com.zendavik.abook.presentation.player.bookmark.BookmarkAdapter
import com.zendavik.abook.presentation.player.car_mode.CarModePlayerFragment
import com.zendavik.abook.presentation.reader.utils.dpToPx
import com.zendavik.abook.utils.getBackgroundWithGlow
import com.zendavik.abook.utils.getRoundBackgroundWithGlow
import com.zendavik.abook.view.utils.viewBehavior.LikeBehavior
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.r0adkll.slidr.Slidr
import com.r0adkll.slidr.model.SlidrConfig
import com.r0adkll.slidr.model.SlidrInterface
import com.r0adkll.slidr.model.SlidrPosition
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_player.*
import org.jetbrains.anko.Bold
import org.jetbrains.anko.append
import org.jetbrains.anko.buildSpanned
import timber.log.Timber

/**
 * Used both when opening the welcome screen from the buy button and when matching the result in
 * onActivityResult, so both must use this same value.
 */
private const val REQUEST_CODE_LOGIN = 3

class PlayerActivity : BaseActivity(), PlayerView {
    @Inject
    lateinit var playerPresenter: PlayerPresenter

    /**
     * Held so that the previous behaviour can be destroyed when setBook runs again and when the
     * activity is destroyed.
     */
    private var likeBehavior: LikeBehavior? = null
    /**
     * Mirrors whether the UI is in the playing state. It only flips when onPlaybackStateChanged
     * sees a real transition, and it is copied into the car-mode fragment when that fragment is
     * built or shown.
     */
    var play = false

    /**
     * Assigned first in onCreate, before the scroll listener that locks and unlocks it can run.
     */
    lateinit var slideInterface: SlidrInterface

    /**
     * Set when a seek drag ends so that the next updateTime call announces the new position to
     * accessibility services and then clears the flag.
     */
    private var seekPlayerChangedTouch = false

    var excerpt = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)

        // Lets the user dismiss the screen by swiping down from the top edge.
        slideInterface = Slidr.attach(
            this, SlidrConfig.Builder()
                .position(SlidrPosition.TOP)
                .build()
        )

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        setContentView(R.layout.fragment_player)

        // The swipe-to-dismiss gesture only works while the content is scrolled fully to the top,
        // so scrolling the content down never closes the player by accident.
        container.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY == 0) {
                slideInterface.unlock()
            } else slideInterface.lock()
        })

        // This layout change applies only on API levels below 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            palyer_seek.layoutParams = palyer_seek.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        palyer_seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            // This fires both for user drags and for programmatic progress changes made by
            // updateProgress, so the time labels and the presenter follow either source.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateTime(progress)
                playerPresenter.progressChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops presenter progress updates while the finger is down, so that incoming
                // playback positions do not move the thumb during the drag.
                playerPresenter.stopUpdatingProgress()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A seek happens only when the drag is released, not on every intermediate value.
                playerPresenter.seekTo(seekBar.progress)
                seekPlayerChangedTouch = true
            }
        })

        ViewCompat.setBackground(
            play_pause, getRoundBackgroundWithGlow(
                play_pause,
                Color.WHITE,
                Color.parseColor("#CCFF7F6D"),
                12.dpToPx,
                12.dpToPx
            )
        )
        play_pause.setOnClickListener {
            playerPresenter.playOrPause()
        }

        next_btn.setOnClickListener {
            playerPresenter.next()
        }

        prev_btn.setOnClickListener {
            playerPresenter.previous()
        }

        timer_btn.setOnClickListener {
            Timber.d("timer_btn.onClick() -> bottom = ${timer_btn.bottom}")
            // The negative offsets move the popup left and up from the anchor's bottom-left
            // corner.
            BottomTimerDialog(this, playerPresenter).showAsDropDown(timer_btn, -130.dpToPx, -16.dpToPx)
        }
        plus30_btn.setOnClickListener {
            playerPresenter.plus30()
        }
        minus30_btn.setOnClickListener {
            playerPresenter.minus15()
        }

        // Created once, using the play state and seek values that exist at this moment. Its
        // callbacks click this screen's own buttons, so car mode and the normal player share the
        // same handlers.
        carModePlayerFragment = CarModePlayerFragment(playerPresenter.book, object :
            CarModePlayerFragment.PlayerInterface {
            override fun onMinusClick() {
                minus30_btn.callOnClick()
            }

            override fun onPlusClick() {
                plus30_btn.callOnClick()
            }

            override fun onPlayClick() {
                play_pause.callOnClick()
            }
        }, play, palyer_seek.progress, palyer_seek.secondaryProgress)

        carmode_btn.setOnClickListener {
            // The tag lookup keeps the dialog from being shown twice. After it is shown, its
            // fields are refreshed with the current book, progress and play state, because the
            // values given to the constructor may be stale by now.
            if(supportFragmentManager.findFragmentByTag(CarModePlayerFragment::class.simpleName) == null) {
                carModePlayerFragment.show(
                    supportFragmentManager,
                    CarModePlayerFragment::class.simpleName
                )
                carModePlayerFragment.book = playerPresenter.book
                carModePlayerFragment.progress = palyer_seek.progress
                carModePlayerFragment.secondaryProgress = palyer_seek.secondaryProgress
                carModePlayerFragment.playEnabled = play
            }
        }

        speed_btn.setOnClickListener {
            BottomSpeedDialog(this, playerPresenter).show(supportFragmentManager)
        }

        bookmark_btn.setOnClickListener {
            // No dialog opens when the presenter returns null.
            playerPresenter.getCurrentBookmark()?.let {
                AddBookmarkDialog(this, it, playerPresenter::saveBookmark).show()
            }
        }

        back_arrow.setOnClickListener {
            finish()
        }

        bookmarkRecycler.layoutManager = LinearLayoutManager(this)
        bookmarkRecycler.adapter = BookmarkAdapter(this, playerPresenter, object : BookmarkAdapter.DeleteCallback {
            // The bookmark is removed from the list at once, but the presenter deletes it only
            // when the Snackbar is dismissed by anything other than its undo action. Undo
            // therefore only has to put the item back into the adapter.
            override fun delete(bookmark: Bookmark, position: Int) {
                 (bookmarkRecycler.adapter as BookmarkAdapter).run {
                     val removedBookmark = removeObject(position)
                     if (list.size == 0)
                         bookmark_container.hide()
                     Snackbar.make(container
                         , "${removedBookmark.name} видалена"
                         , Snackbar.LENGTH_LONG)
                         .setAction("BIДМIНИТИ") {
                             // The emptiness check comes before the re-insert, so the container is
                             // shown again only when the restored item is the only one.
                             if (list.size == 0)
                                 bookmark_container.show()
                             addObject(position, removedBookmark)
                         }.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                             override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                 if (event != DISMISS_EVENT_ACTION) playerPresenter.deleteBookmark(removedBookmark)
                             }
                         }).apply {
                             (view.findViewById<View>(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)

                         }.show()
                 }
            }
        })

        chapter_txt.isSelected = true

        // Both lists scroll as part of the outer NestedScrollView instead of scrolling on their
        // own.
        bookmarkRecycler.isNestedScrollingEnabled = false
        chapterRecycler.layoutManager = LinearLayoutManager(this)
        chapterRecycler.adapter = ChapterAdapter(this, playerPresenter)
        chapterRecycler.isNestedScrollingEnabled = false

        // Must stay last: presenter callbacks touch the adapters set above and the lateinit
        // carModePlayerFragment, which would throw if it were not assigned yet.
        playerPresenter.attachToView(this)
        setupAccessibility()
    }

    private fun setupAccessibility() {
        // Marks these views as headings, so screen-reader users can jump between sections.
        arrayOf<View>(back_arrow, purchasedPane, book_name_holder, player_btn_holder, bookmark_title, chapter_title, buyBook).forEach {
            ViewCompat.setAccessibilityHeading(it, true)
        }

        ViewCompat.setAccessibilityDelegate(book_name_holder, object : AccessibilityDelegateCompat() {

            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                super.sendAccessibilityEvent(host, eventType)
                // isAccessibilityFocused needs API 21, so older devices get no auto-scroll.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    return
                if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED && host.isAccessibilityFocused) {
                    // Scroll back to the top when the book title gains accessibility focus
                    container.post {
                        container.fullScroll(NestedScrollView.FOCUS_UP)
                    }
                }
            }
        })
    }

    fun updateTime(position: Int) {
        // For example, position 65000 with max 125000 shows "01:05" elapsed and "-01:00"
        // remaining; max() keeps the remaining time from going negative if the position passes
        // max.
        val time = DateUtils.formatElapsedTime(((position/1000).toLong()))
        currentTime.text = time
        val endTime = DateUtils.formatElapsedTime(Math.max(((palyer_seek.max - position)/1000).toLong(), 0))
        endTime.let {
            this@PlayerActivity.endTime.text = "-$it"
        }
        palyer_seek.contentDescription = "Поточний прогрес ${getTimeDescriptionFromTimeTxt(time)}, залишилось ${getTimeDescriptionFromTimeTxt(endTime)}"
        // The announcement happens once per finished drag, on the first update after it.
        if (seekPlayerChangedTouch) {
            palyer_seek.announceForAccessibility(palyer_seek.contentDescription)
            seekPlayerChangedTouch = false
        }
   }

    fun updateTotalTime(position: Int) {
        // Works like updateTime but for the whole book, and it never makes an announcement.
        val time = DateUtils.formatElapsedTime(((position/1000).toLong()))
        currentTotalTime.text = time
        val endTime = DateUtils.formatElapsedTime(Math.max(((totalProgressBar.max - position)/1000).toLong(), 0))
        endTime.let {
            this@PlayerActivity.endTotalTime.text = "-$it"
        }
        total_progress.contentDescription = "Поточний загальний прогрес ${getTimeDescriptionFromTimeTxt(time)}, залишилось ${getTimeDescriptionFromTimeTxt(endTime)}"
    }

    override fun setTotalDuration(duration: Int) {
        // This should run before updateTotalProgress, because ProgressBar clamps progress to max.
        totalProgressContainer.show()
        totalProgressBar.max = duration
    }

    override fun updateTotalProgress(progress: Int) {
        totalProgressBar.progress = progress
        updateTotalTime(progress)
    }

    override fun updateProgress(progress: Int) {
        // When the value changes, setting it also fires the seek bar listener above, which updates
        // the time too and reports the value to the presenter.
        palyer_seek.progress = progress
        carModePlayerFragment.updateProgress(progress)
        updateTime(progress)
    }
    override fun setDuration(duration: Int) {
        palyer_seek.max = duration
        carModePlayerFragment.setDuration(duration)
    }

    override fun secondaryProgressUpdate(secondaryProgress: Int) {
        carModePlayerFragment.secondaryProgressUpdate(secondaryProgress)
        // secondaryProgress is a percentage of the seek bar range
        if (palyer_seek != null)
            // The multiply comes before the divide, so 40 with max 200000 gives 80000. Dividing
            // first would give 40/100 = 0.
            palyer_seek.secondaryProgress = secondaryProgress * palyer_seek.max / 100
    }

    private lateinit var carModePlayerFragment: CarModePlayerFragment

    override fun setChapter(current: Int, max: Int, chapter: String) {
        // Only the chapter title is shown; current and max are not used here.
        chapter_txt.text = chapter
    }

    override fun updateSpeed(speed: Float) {
        (findViewById<TextView>(R.id.speed_btn)).run {
            // For example, speed 1.5 shows "1.5x". The content description is then built from that
            // new text.
            text = String.format("%.1fx", speed)
            contentDescription = "Швидкість програвання ${text}"
        }
    }

    override fun setSleepTime(time: Long) {
        // Zero or a negative value means the timer is off: the plain icon comes back and the
        // countdown text is cleared.
        if(time <= 0) {
            timer_image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_timer))
            timer_txt.text = ""
            timer_btn.contentDescription = "Таймер сну, відключено"
        } else {
            timer_image.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_timer_checked
                )
            )
            // For example, 125000 ms is formatted as "02:05". The description then says 2 minutes
            // (125000/1000/60) and takes the seconds "05" from the part after the last colon.
            with(DateUtils.formatElapsedTime(time / 1000)) {
                timer_txt.text = this
                timer_btn.contentDescription = "Таймер сну, відключиться через ${time / 1000 / 60} хвилин та ${timer_txt.text.split(":").last()} секунд"
            }
        }
    }

    override fun onStartPurchase() {
        // Disabled for the length of a purchase and enabled again by onEndPurchase.
        buyBook.isEnabled = false
    }

    override fun onEndPurchase() {
        buyBook.isEnabled = true
    }

    override fun disablePurchase() {
        // Has the same effect as onStartPurchase, but this class has no call that pairs with it to
        // turn the button back on.
        buyBook.isEnabled = false
    }

    override fun setDownloadState(state: DownloadProgress.BookState) {
        when(state.state) {
            // These five states all mean the download is not finished, so the overlay and its
            // percentage are shown; any other state hides it.
            DownloadProgress.State.DOWNLOADING,
            DownloadProgress.State.WAITING_FOR_NETWORK,
            DownloadProgress.State.WAITING_FOR_WIFI,
            DownloadProgress.State.PAUSED,
            DownloadProgress.State.WAITING_FOR_QUEUE -> {
                downloadLyout.show()
                downloadProgress.setProgress(state.percentage)
                downloadProgressText.text = "${state.percentage}"
            }
            else -> {
                downloadLyout.hide()
            }
        }
    }

    override fun setBook(book: Book, fullBook: Boolean) {
        // Replaced on every call, so the options dialog always gets the most recently set book.
        more_btn.setOnClickListener {
            BottomOptionDialog(this, book, { finish() }, this)
                .showAsDropDown(more_btn)
        }

        cover.loadTub(book.picture_urls?.getMainIcon(this), listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide handle the failure on the target as usual.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                Timber.e("initView() -> TEXTBOOK.loadTub() -> onResourceReady")
                if (resource is BitmapDrawable) {
                    // Masking with 0xFFFFFF drops the colour's alpha byte, so the result is always
                    // six hex digits, and a fixed alpha prefix is added below.
                    val bookColor = String.format("%06X", 0xFFFFFF and resource.bitmap.getDominantColor())
                    String.format("#%06X", 0xFFFFFF and resource.bitmap.getAverageColor())
                    // Posted so the glow is built from the view on a later pass of its message
                    // queue, not inside the Glide callback.
                    shine_view.post {
                        ViewCompat.setBackground(
                            shine_view, getBackgroundWithGlow(
                                shine_view,
                                Color.TRANSPARENT,
                                Color.parseColor("#CC${bookColor}"),
                                5.dpToPx,
                                12.dpToPx,
                                12.dpToPx
                            )
                        )
                    }
                }
                // Returning false lets Glide still put the drawable into the cover view.
                return false
            }
        })

        name_txt.text = book.title
        // Names are joined with the default ", " separator. A missing first or last name becomes
        // an empty string, so the entry still keeps its inner space.
        author_txt.text = book.authors?.joinToString(transform = {
            "${it?.firstName ?: ""} ${it?.lastName ?: ""}"
        })
        book_name_holder.contentDescription = "${name_txt.text}, ${author_txt.text}"
        // Sections take priority over chapters, and both need fullBook. Otherwise the chapter text
        // stays INVISIBLE, so it keeps its layout space, while the title is removed.
        if (book.sections?.isNotEmpty() == true && fullBook) {
            chapterRecycler.adapter = SectionAdapter(this, playerPresenter, book.sections!!)
            chapter_title.show()
        } else if (book.chapters?.isNotEmpty() == true && fullBook) {
            // A fresh adapter replaces the one set in onCreate before the chapters are given to
            // it.
            chapterRecycler.adapter = ChapterAdapter(this, playerPresenter)
            (chapterRecycler.adapter as? ChapterAdapter)?.run {
                list = book.chapters
                notifyDataSetChanged()
            }
            chapter_title.show()
        } else {
            chapter_txt.visibility = View.INVISIBLE
            chapter_title.hide()
        }

        if (!fullBook) {
            buyBook.show()

            // A non-empty reward id selects the reward label; otherwise the price is added in
            // bold, or left out when marketPrice is null.
            if (!book.reward_purchase_id.isNullOrEmpty()) {
                buyBook.setText(R.string.reward_purchase)
            } else {
                buyBook.text = buildSpanned {
                    append("Купити за ")
                    book.marketPrice?.let {
                        append(it, Bold)
                    }
                }
            }


            buyBook.setOnClickListener {
                // Playback is paused before either path.
                playerPresenter.pause()

                // With no decrypted user saved, login comes first; onActivityResult then starts
                // the purchase when the welcome screen returns RESULT_OK.
                if (Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser == null) {
                    this.navigation().openWelcome(REQUEST_CODE_LOGIN, true, "return" to true)
                } else {
                    playerPresenter.buyBook()
                }
            }

            notPurchasedPane.show()
            purchasedPane.hide()

            // The old behaviour is destroyed before a new one is made, so repeated setBook calls
            // keep at most one alive.
            likeBehavior?.destroy()
            likeBehavior = LikeBehavior(true, book)
            like_btn.setViewBehavior(likeBehavior!!)
        } else {
            buyBook.hide()

            purchasedPane.show()
            notPurchasedPane.hide()
        }
    }

    override fun addBookmark(bookmark: Bookmark) {
        (bookmarkRecycler.adapter as? BookmarkAdapter)?.also {
            // The size is checked before the insert, so the container appears only for the first
            // bookmark.
            if (it.list.size == 0)
                bookmark_container.show()
            it.addObject(-1, bookmark)
        }
    }

    override fun onPlaybackStateChanged(playbackStateCompat: PlaybackStateCompat) {
        // The car-mode fragment is forwarded every state, even those this method ignores.
        carModePlayerFragment.onPlaybackStateChanged(playbackStateCompat)
        when(playbackStateCompat.state) {
            PlaybackStateCompat.STATE_STOPPED,
            PlaybackStateCompat.STATE_PAUSED -> play_pause.run {
                setImageDrawable(ContextCompat.getDrawable(this@PlayerActivity, R.drawable.ic_play))
                contentDescription = "Грати"
                if (play) {
                    play = false
                    shine_view.isPlaying(play)
                    cart.isPlaying(play)
                }
            }
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackManager.STATE_BUFFERING_READY -> play_pause.run {
                setImageDrawable(ContextCompat.getDrawable(this@PlayerActivity, R.drawable.ic_pause))
                contentDescription = "Пауза"
                setImageDrawable(ContextCompat.getDrawable(this@PlayerActivity, R.drawable.ic_pause))

                // A failure here is only logged, so it cannot stop the UI from switching to the
                // playing state.
                try {
                    MainActivity.cancelMediaPlayer()
                } catch (e: Exception) {
                    Log.e("onPlaybackStateChanged", e.toString())
                }
                if (!play) {
                    play = true
                    shine_view.isPlaying(play)
                    cart.isPlaying(play)
                }
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        Timber.d("dispatchKeyEvent keyCode = ${event?.keyCode}")
        // Logs every key event, then uses the default handling.
        return super.dispatchKeyEvent(event)
    }

    /**
     * Only the adapter of the matching type gets the id; the other cast gives null and does
     * nothing.
     */
    override fun updateMediaId(mediaId: Long) {
        (chapterRecycler?.adapter as? ChapterAdapter)?.setPlayingId(mediaId)
        (chapterRecycler?.adapter as? SectionAdapter)?.setPlayingId(mediaId)
    }
    override fun getActivityContext(): Activity {
        // Gives the presenter an Activity to work with.
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling into views that have been destroyed.
        playerPresenter.detachFromView()
        likeBehavior?.destroy()
    }

    override fun finish() {
        super.finish()
        // Every finish path uses this exit animation, including the back arrow and the options
        // dialog's callback.
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the login request is handled. A cancelled login leaves the purchase not started.
        when (requestCode) {
            REQUEST_CODE_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    playerPresenter.buyBook()
                }
            }
        }
    }

}
