/*
 * Lays out a horizontal wheel picker in which items shrink and fade the farther they sit from the
 * RecyclerView's center. On attach, a LinearSnapHelper is installed and its snap events go to
 * callback. A changed snap position calls onItemChanged, and reaching scroll-idle calls
 * onItemSelected. After every layout pass and horizontal scroll, scaleDownView recomputes each
 * visible child's scale, alpha and line color from its distance to the center.
 */
package com.zendavik.abook.view.wheel_picker

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.zendavik.abook.R
import com.zendavik.abook.utils.OnSnapPositionChangeListener
import com.zendavik.abook.utils.SnapOnScrollListener
import com.zendavik.abook.utils.attachSnapHelperWithListener

import kotlin.math.abs
import kotlin.math.sqrt

import timber.log.Timber

class SliderLayoutManager(val context: Context) :
    LinearLayoutManager(context) {

    private lateinit var recyclerView: RecyclerView
    var callback: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun onItemChanged(layoutPosition: Int)
        fun onItemSelected(layoutPosition: Int)
    }

    init {
        /**
         * Turn vertical scrolling off.
         */
        orientation = RecyclerView.HORIZONTAL
    }

    /**
     * The view must be non-null here. Re-attaching the same RecyclerView returns early, so the
     * snap helper is not attached twice.
     */
    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // attached again: its snap helper and scroll listener are still in place
        if (::recyclerView.isInitialized && recyclerView === view) return
        recyclerView = view!!

        recyclerView.attachSnapHelperWithListener(
            LinearSnapHelper(),
            SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
            object : OnSnapPositionChangeListener {
                override fun onSnapPositionChange(position: Int) {
                    Timber.d("onSnapPositionChange() -> $position")
                    callback?.onItemChanged(position)
                }

                override fun onSnapPositionIdle(position: Int) {
                    Timber.d("onSnapPositionIdle() -> $position")
                    callback?.onItemSelected(position)
                }

            })
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleDownView()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // When the orientation is not horizontal, no horizontal scroll is consumed, and 0 is
        // returned.
        return if (orientation == LinearLayoutManager.HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            scaleDownView()
            scrolled
        } else {
            0
        }
    }

    /**
     * The scale is 1 − 0.66·√(d/width), where d is the distance between the child's center and the
     * view's center. With a width of 1000 and a child centered at 800, d is 300, giving 1 −
     * 0.66·0.548 ≈ 0.64. A child centered on the edge gets about 0.53.
     */
    private fun scaleDownView(){
        val mid = width / 2.0f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null) {
                val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f
                val distanceFromCenter = abs(mid - childMid)
                val scale = 1 - sqrt((distanceFromCenter / width).toDouble()).toFloat() * 0.66f

                // Items close enough to the center get the highlighted line color
                child.findViewById<View>(R.id.line)
                    .setBackgroundColor(
                        if (scale in 0.92f..1.0f) ContextCompat.getColor(context, R.color.colorPrimary) else Color.parseColor("#6D6D77")
                    )


                child.scaleX = scale
                child.scaleY = scale
                // Alpha uses the same value as the scale, so items dim as they shrink.
                child.alpha = scale

            }
        }
    }
}
