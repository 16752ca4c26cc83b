/*
 * Screen contract used by presenters: progress, messages and connection state, with defaults so
 * callers may omit the tag, text and actions.
 */
package com.zendavik.abook.mvp

interface BaseView : ActivityContextView {

    fun showProgress(tag: Any? = null, progressMessage: String = "")

    fun hideProgress(tag: Any? = null)

    fun showMessage(description: String, actionButtonHint: String = "", action: (() -> Unit)? = null, onCancel: (() -> Unit)? = null)

    fun onConnectionStateChanged(isConnected: Boolean)
}
