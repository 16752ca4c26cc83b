/*
 * Adds an empty-list message and a list progress bar to BaseView.
 */
package com.zendavik.abook.mvp

import android.text.SpannableStringBuilder

interface ListView : BaseView {
    fun showEmpty(string: SpannableStringBuilder)
    fun hideEmpty()
    fun showProgresBar()
    fun hideProgresBar()
}
