/*
 * Passes each scrim show or hide call through to the Material layout and reports to a single
 * listener only when the shown state actually changes.
 */
package com.zendavik.abook.view

import android.content.Context
import android.util.AttributeSet

/** Material's collapsing toolbar that tells a listener when its scrims are shown (collapsed) or hidden. */
class CollapsingToolbarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    com.google.android.material.appbar.CollapsingToolbarLayout(context, attrs, defStyleAttr) {

    interface ScrimStateChangeListener {
        fun onScrimStateChange(shown: Boolean)
    }

    private var scrimStateChangeListener: ScrimStateChangeListener? = null
    /**
     * Null until the first call, so the first setScrimsShown always notifies the listener,
     * whichever value it carries.
     */
    private var scrimsShown: Boolean? = null

    fun setScrimStateChangeListener(listener: ScrimStateChangeListener) {
        scrimStateChangeListener = listener
    }

    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        // The parent handles every call; only the listener notification skips repeats.
        super.setScrimsShown(shown, animate)
        if (scrimsShown != shown) {
            scrimsShown = shown
            scrimStateChangeListener?.onScrimStateChange(shown)
        }
    }
}
