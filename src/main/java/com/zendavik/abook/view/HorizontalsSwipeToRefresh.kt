/*
 * Records where each gesture starts horizontally. Once it moves sideways past the touch slop,
 * interception stops for the rest of that gesture, so a horizontal child receives the drag instead
 * of the refresh.
 */
package com.zendavik.abook.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/** Pull-to-refresh that leaves horizontal drags to its children (horizontal lists inside it). */
class HorizontalsSwipeToRefresh(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    /**
     * Set once a gesture turns horizontal and kept until the next ACTION_DOWN.
     */
    private var horizontal = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                horizontal = false
            }
            // For example, with a slop of 24 px, a 30 px sideways move marks the gesture
            // horizontal; vertical distance is not checked at all.
            MotionEvent.ACTION_MOVE -> if (horizontal || abs(event.x - startX) > touchSlop) {
                horizontal = true
                return false
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
