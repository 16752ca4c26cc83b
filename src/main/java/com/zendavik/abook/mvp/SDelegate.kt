/*
 * Something bound to a content view between attachToView and detachFromView.
 */
package com.zendavik.abook.mvp

import android.view.View

interface SDelegate {
    fun attachToView(contentView: View)
    fun detachFromView()
}
