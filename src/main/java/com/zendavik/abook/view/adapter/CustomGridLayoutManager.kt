package com.zendavik.abook.view.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid whose list may be replaced while it lays out (no predictive animations to go stale). */
class CustomGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun supportsPredictiveItemAnimations() = false
}
