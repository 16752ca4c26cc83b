/*
 * Dialog and banner helpers behind the base views' message, progress and connection callbacks.
 */
package com.zendavik.abook.mvp

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R

/**
 * An empty hint becomes OK; onCancel runs on every dismissal, including after the button's action.
 */
internal fun Activity.showMessageDialog(
    description: String,
    actionButtonHint: String,
    action: (() -> Unit)?,
    onCancel: (() -> Unit)?
): Dialog = AlertDialog.Builder(this)
    .setMessage(description)
    .setPositiveButton(actionButtonHint.ifEmpty { "OK" }) { _, _ -> action?.invoke() }
    .setOnDismissListener { onCancel?.invoke() }
    .show()

/**
 * Not cancelable, so it stays until it is dismissed in code; an empty message is passed as null.
 */
internal fun Activity.showProgressDialog(message: String): Dialog = AlertDialog.Builder(this)
    .setView(ProgressBar(this))
    .setMessage(message.ifEmpty { null })
    .setCancelable(false)
    .show()

internal fun View?.showConnectionLost(isConnected: Boolean) {
    this?.findViewById<View>(R.id.connectionLostView)?.visibility = if (isConnected) View.GONE else View.VISIBLE
}
