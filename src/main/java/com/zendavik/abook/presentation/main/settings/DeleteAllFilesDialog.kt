/*
 * Asks before deleting downloaded files. With a book the message names its title, and with null it
 * asks about all files. Only the positive button calls onConfirm, and cancelling does nothing.
 */
package com.zendavik.abook.presentation.main.settings

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.data.model.Book

class DeleteAllFilesDialog(
    private val activity: Activity,
    private val book: Book?,
    private val fragment: SettingsFragment,
    private val onConfirm: () -> Unit
) {
    fun show(): AlertDialog = AlertDialog.Builder(activity)
        .setMessage(book?.let { "Видалити завантажені файли книги «${it.title}»?" } ?: "Видалити всі завантажені файли?")
        .setPositiveButton("Видалити") { _, _ -> onConfirm() }
        .setNegativeButton("Скасувати", null)
        .show()
}
