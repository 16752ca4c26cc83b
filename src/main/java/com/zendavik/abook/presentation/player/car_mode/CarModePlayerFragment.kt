/*
 * Shows a full-screen dialog of large playback controls: a book cover, a play/pause toggle, minus
 * and plus buttons, and a seek bar with elapsed and remaining time. Taps go straight to the
 * PlayerInterface the host supplies. The host pushes state back through setDuration,
 * updateProgress, secondaryProgressUpdate and onPlaybackStateChanged. Those methods touch widgets
 * only while a view exists. The constructor values and the stored duration fill the widgets when
 * the view is created.
 */
package com.zendavik.abook.presentation.player.car_mode

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.getTimeDescriptionFromTimeTxt
import com.zendavik.abook.extension.loadTub
import com.zendavik.abook.mvp.BaseDialogFragment
import com.zendavik.abook.player.PlaybackManager
import kotlin.math.max

/**
 * progress and secondaryProgress are read only once, in onViewCreated; later changes go to the
 * seek bar directly. playEnabled is kept in step by onPlaybackStateChanged.
 */
class CarModePlayerFragment(
    var book: Book?,
    val playerInterface: PlayerInterface,
    var playEnabled: Boolean,
    var progress: Int,
    var secondaryProgress: Int,
) : BaseDialogFragment() {
    /**
     * Seek bar maximum in milliseconds, as updateTime divides by 1000. It stays 100 until
     * setDuration runs and is kept so a view created later still gets it.
     */
    private var duration: Int = 100

    /**
     * Lets the framework re-create the fragment without arguments. The result has no book, buttons
     * that do nothing and zero progress.
     */
    constructor() : this(
        null,
        object : PlayerInterface {
            override fun onPlayClick() {
            }

            override fun onPlusClick() {
            }

            override fun onMinusClick() {
            }
        },
        false,
        0,
        0
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Injector.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_car_mode_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back_arrow).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<ImageView>(R.id.minus15_btn).setOnClickListener {
            playerInterface.onMinusClick()
        }

        requireView().findViewById<ImageView>(R.id.plus30_btn).setOnClickListener {
            playerInterface.onPlusClick()
        }

        requireView().findViewById<ImageView>(R.id.play_pause).setOnClickListener {
            playerInterface.onPlayClick()
        }

        // The large left, right and top areas repeat the minus, plus and play actions of the small
        // buttons, giving bigger touch targets.
        requireView().findViewById<View>(R.id.left_btn).setOnClickListener {
            playerInterface.onMinusClick()
        }

        requireView().findViewById<View>(R.id.right_btn).setOnClickListener {
            playerInterface.onPlusClick()
        }

        requireView().findViewById<View>(R.id.top_btn).setOnClickListener {
            playerInterface.onPlayClick()
        }


        if (book != null) {
            requireView().findViewById<ImageView>(R.id.cover)
                .loadTub(
                    book?.picture_urls?.getMainIcon(requireContext())
                )
        }

        // The icon and the spoken label follow playEnabled: false shows the play icon and true
        // shows the pause icon.
        requireView().findViewById<ImageView>(R.id.play_pause)
            .apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        if (!playEnabled)
                            R.drawable.play_button
                        else R.drawable.pause_btn
                    )
                )
                contentDescription = if (!playEnabled) "Грати" else "Пауза"
            }

        requireView().findViewById<SeekBar>(R.id.palyer_seek).apply {
            // Max is set before progress because a SeekBar clamps progress to its current max.
            // With the default 100, a progress of 5000 would be cut to 100.
            max = duration
            progress = this@CarModePlayerFragment.progress
            secondaryProgress = this@CarModePlayerFragment.secondaryProgress
        }
        // Fills the time label and the accessibility text at once instead of waiting for the
        // host's first update.
        updateProgress(requireView().findViewById<SeekBar>(R.id.palyer_seek).progress)
    }

    override fun onStart() {
        super.onStart()
        // There is no dialog when the fragment is shown embedded, and then nothing is resized.
        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, or CustomDialog is not
        // applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
    }

    /**
     * Does nothing while no view exists, so the host may call it at any time.
     */
    fun updateProgress(progress: Int) {
        view?.findViewById<SeekBar>(R.id.palyer_seek)?.let { seekBar ->
            seekBar.progress = progress
            updateTime(progress)
        }
    }

    /**
     * The value is stored even without a view, and onViewCreated applies it later.
     */
    fun setDuration(duration: Int) {
        this.duration = duration
        view?.findViewById<SeekBar>(R.id.palyer_seek)?.let { seekBar ->
            seekBar.max = duration
        }
    }

    // The incoming value is a percentage, scaled to the seek bar's range
    fun secondaryProgressUpdate(progress: Int) {
        // Multiplying before dividing keeps precision in integer math: 40 with a max of 600000
        // gives 240000. With 0 and 100, any max gives 0 and the whole bar respectively.
        view?.findViewById<SeekBar>(R.id.palyer_seek)?.let { seekBar ->
            seekBar.secondaryProgress =
                progress * requireView().findViewById<SeekBar>(R.id.palyer_seek).max / 100
        }
    }

    /**
     * With max 600000 and time 125000, elapsed is 125 seconds and remaining is 475 seconds. The
     * end label then shows 475 seconds with a leading minus.
     */
    fun updateTime(time: Int) {
        val currentTime = DateUtils.formatElapsedTime((time / 1000).toLong())
        // Clamped to zero, so a position past the maximum never shows a negative remainder.
        val timeRemining = max(
            ((requireView().findViewById<SeekBar>(R.id.palyer_seek).max - time) / 1000).toLong(), 0
        )
        val endTime = DateUtils.formatElapsedTime(timeRemining).also {
            requireView().findViewById<TextView>(R.id.endTime).text = "-" + it
        }

        // Gives screen readers elapsed and remaining time in words instead of the raw digits.
        requireView().findViewById<SeekBar>(R.id.palyer_seek).contentDescription =
            "Поточний прогрес " +
                    requireContext().getTimeDescriptionFromTimeTxt(
                        currentTime
                    ) + ", залишилось " +
                    requireContext().getTimeDescriptionFromTimeTxt(
                        endTime
                    )
    }


    fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        view?.findViewById<ImageView>(R.id.play_pause)?.let { button ->
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING,
                PlaybackManager.STATE_BUFFERING_READY -> {
                    button.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.pause_btn
                        )
                    )
                    button.contentDescription = "Пауза"
                    // Keeps playEnabled matching the button, so a view created later starts with
                    // the right icon.
                    if (!playEnabled)
                        playEnabled = true
                }

                PlaybackStateCompat.STATE_PAUSED,
                PlaybackStateCompat.STATE_STOPPED -> {
                    button.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.play_button
                        )
                    )
                    button.contentDescription = "Грати"
                    if (playEnabled)
                        playEnabled = false
                }


            }
        }
    }

    /**
     * Implemented by the host. Every tap on a control calls one of these methods, and the fragment
     * itself does not change playback.
     */
    interface PlayerInterface {
        fun onPlayClick()
        fun onPlusClick()
        fun onMinusClick()
    }
}
