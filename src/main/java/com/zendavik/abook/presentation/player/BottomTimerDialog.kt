/*
 * A popup window whose content is a vertical list built in init, with one text row per choice,
 * each paired with the presenter call it makes. A tap runs the call and dismisses the popup. Off
 * is sent as a timer of 0, and end of chapter uses its own presenter call.
 */
package com.zendavik.abook.presentation.player

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendavik.abook.R
import com.zendavik.abook.extension.toPx

// The sleep-timer choices under the timer button: off, a number of minutes, or the end of the chapter
class BottomTimerDialog(context: Context, presenter: PlayerPresenter) : PopupWindow(
    LinearLayout(context).apply { orientation = LinearLayout.VERTICAL },
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_player_popup))
        // Each label is kept with its action, and the minute count appears twice, once in the
        // label and once in setSleepTimer, so the two must change together.
        val items = listOf<Pair<String, () -> Unit>>(
            context.getString(R.string.timer_off) to { presenter.setSleepTimer(0) },
            context.getString(R.string.timer_minutes, 15) to { presenter.setSleepTimer(15) },
            context.getString(R.string.timer_minutes, 30) to { presenter.setSleepTimer(30) },
            context.getString(R.string.timer_minutes, 45) to { presenter.setSleepTimer(45) },
            context.getString(R.string.timer_minutes, 60) to { presenter.setSleepTimer(60) },
            context.getString(R.string.timer_end_of_chapter) to { presenter.sleepToEndOfChapter() }
        )
        items.forEach { (title, action) ->
            (contentView as LinearLayout).addView(TextView(context).apply {
                text = title
                setTextAppearance(R.style.PlayerPopupItem)
                setPadding(context.toPx(20), context.toPx(12), context.toPx(20), context.toPx(12))
                setOnClickListener {
                    action()
                    // The popup closes after a choice, so each opening applies at most one choice.
                    dismiss()
                }
            })
        }
    }
}
