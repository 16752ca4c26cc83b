/*
 * Reports which item a SnapHelper settles on while a RecyclerView scrolls.
 * attachSnapHelperWithListener attaches the helper and then adds a SnapOnScrollListener. The
 * listener keeps the last snapped position and compares each new one with it. It calls
 * onSnapPositionChange only when the position changes, and onSnapPositionIdle whenever scrolling
 * stops.
 */
package com.zendavik.abook.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
    fun onSnapPositionIdle(position: Int)
}

// Reports the item a SnapHelper snaps to: when it changes (while scrolling, or once scrolling stops) and when scrolling stops
class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    private val listener: OnSnapPositionChangeListener? = null
) : RecyclerView.OnScrollListener() {

    enum class Behavior { NOTIFY_ON_SCROLL, NOTIFY_ON_SCROLL_STATE_IDLE }

    /**
     * Starts at NO_POSITION, so the first snap view found counts as a change.
     */
    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (behavior == Behavior.NOTIFY_ON_SCROLL) notifyIfChanged(recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        if (behavior == Behavior.NOTIFY_ON_SCROLL_STATE_IDLE) notifyIfChanged(recyclerView)
        // Called on every stop even when the position is unchanged; with NOTIFY_ON_SCROLL it
        // passes the position last seen while scrolling.
        listener?.onSnapPositionIdle(snapPosition)
    }

    private fun notifyIfChanged(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        // Finding no snap view yields NO_POSITION, which is also reported as a change, for example
        // from 3 to NO_POSITION.
        val position = snapHelper.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: RecyclerView.NO_POSITION
        if (position != snapPosition) {
            snapPosition = position
            listener?.onSnapPositionChange(position)
        }
    }
}

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    behavior: SnapOnScrollListener.Behavior = SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL,
    listener: OnSnapPositionChangeListener
) {
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(SnapOnScrollListener(snapHelper, behavior, listener))
}
