/*
 * An alert dialog assembled in its init block, with yes and no buttons whose labels come from
 * string resources.
 */
package com.zendavik.abook.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R

/** Asks to confirm [msg]; "Так" runs [onConfirm], "Ні" just closes. */
class ConfirmDialog(context: Context, msg: String, title: String, onConfirm: () -> Unit) : AlertDialog(context) {
    init {
        // An empty title or message is left unset instead of being shown blank.
        if (title.isNotEmpty()) setTitle(title)
        if (msg.isNotEmpty()) setMessage(msg)
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm_yes)) { _, _ -> onConfirm() }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.confirm_no)) { _, _ -> }
    }
}
