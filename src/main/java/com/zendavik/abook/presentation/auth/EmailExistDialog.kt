/*
 * Shows a fixed modal message with a single OK button that only dismisses it; show() returns the
 * dialog already on screen.
 */
package com.zendavik.abook.presentation.auth

import android.content.Context
import androidx.appcompat.app.AlertDialog

class EmailExistDialog(private val context: Context) {
    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setMessage("Користувач з такою електронною поштою вже зареєстрований. Увійдіть або відновіть пароль.")
        .setPositiveButton("OK", null)
        .show()
}
