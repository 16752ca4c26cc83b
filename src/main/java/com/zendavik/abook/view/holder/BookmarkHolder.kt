/*
 * The content view is dragged left over a delete button by its own touch listener and settles open
 * or shut on release. Taps and deletes go to the BookmarkAdapter, and binding resets the drag
 * offset because holders are reused.
 */
package com.zendavik.abook.view.holder

import android.annotation.SuppressLint
import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.TextView
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.presentation.player.bookmark.BookmarkAdapter
import com.zendavik.abook.view.adapter.SRAdapter
import kotlin.math.abs

// A bookmark row: a tap plays from it; swiping it left reveals its delete button (one row open at a time)
@SuppressLint("ClickableViewAccessibility")
class BookmarkHolder(view: View, private val adapter: SRAdapter<Bookmark>) : SRAdapter.SRViewHolder<Bookmark>(view, adapter) {
    private val content = view.findViewById<View>(R.id.bookmark_content)
    private val delete = view.findViewById<View>(R.id.bookmark_delete)
    private val name = view.findViewById<TextView>(R.id.bookmark_name)
    private val time = view.findViewById<TextView>(R.id.bookmark_time)
    /**
     * The bound bookmark; taps do nothing while it is null.
     */
    private var bookmark: Bookmark? = null
    private var downX = 0f
    /**
     * The offset at touch-down, so a drag on an open row continues from where it rests.
     */
    private var startTranslation = 0f

    init {
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        // This holder expects a BookmarkAdapter; the cast fails with any other adapter.
        content.setOnClickListener { bookmark?.let { (adapter as BookmarkAdapter).playMediaId(it.mediaId, it.progress) } }
        delete.setOnClickListener {
            closeLayout()
            // The position used is the holder's adapter position at the moment of the tap.
            bookmark?.let { (adapter as BookmarkAdapter).delete(it, adapterPosition) }
        }
        content.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    startTranslation = v.translationX
                }
                // For example, with an 80 px button the offset stays between -80 and 0, so the row
                // never moves right.
                MotionEvent.ACTION_MOVE -> v.translationX = (startTranslation + event.rawX - downX).coerceIn(-delete.width.toFloat(), 0f)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> when {
                    // A release within the slop counts as a tap: a closed row clicks, while an
                    // open row closes instead of clicking.
                    abs(event.rawX - downX) < slop && event.actionMasked == MotionEvent.ACTION_UP -> {
                        v.translationX = startTranslation
                        if (startTranslation == 0f) v.performClick() else closeLayout()
                    }
                    // Past half the button width (-40 for 80 px), the row snaps fully open and
                    // asks the adapter to close the other rows; anything less closes it.
                    v.translationX < -delete.width / 2f -> {
                        v.animate().translationX(-delete.width.toFloat()).start()
                        (adapter as BookmarkAdapter).closeLayouts(this)
                    }
                    else -> closeLayout()
                }
            }
            // Every event is consumed, so the content's click listener runs only through
            // performClick above.
            true
        }
    }

    override fun bindHolder(obj: Bookmark?) {
        bookmark = obj
        // Reset so that a reused holder does not show another row's open state.
        content.translationX = 0f
        name.text = obj?.name
        // Missing values show as 0; progress is in milliseconds, so 125000 shows as 2:05.
        time.text = itemView.context.getString(R.string.bookmark_position, obj?.currentChapter ?: 0, obj?.maxChapter ?: 0,
            DateUtils.formatElapsedTime((obj?.progress ?: 0) / 1000))
    }

    fun closeLayout() {
        content.animate().translationX(0f).start()
    }
}
