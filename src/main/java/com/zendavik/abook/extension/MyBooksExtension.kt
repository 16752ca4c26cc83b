/*
 * Helpers around a single book: its archive flag kept in BookPrefsLocalStorage, a promo code
 * dialog that returns the entered code, and a bottom sheet of book options.
 */
package com.zendavik.abook.extension

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Book
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsLocalStorage
import com.zendavik.abook.view.delegate.OptionMenuDelegate
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A new storage object is made on every call; the flag is keyed by the book id.
 */
fun Book.isInArchive(): Boolean = BookPrefsLocalStorage().ifArchived(id)

fun Book.setIsInArchive(archived: Boolean) = BookPrefsLocalStorage().setArchived(id, archived)

fun Context.openPromoCodeInputDialog(onCode: (String) -> Unit) {
    val input = EditText(this).apply {
        id = R.id.promoCodeInput
        hint = "Промокод"
        isSingleLine = true
    }
    // onCode runs only for non-blank input, already trimmed; a blank entry closes the dialog with
    // no call.
    AlertDialog.Builder(this)
        .setTitle("Ввести промокод")
        .setView(input)
        .setPositiveButton("Застосувати") { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onCode) }
        .setNegativeButton("Скасувати", null)
        .show()
}

/** The book options sheet ([OptionMenuDelegate]); [onClose] runs when it is closed. */
fun Context.openBookOptions(
    book: Book,
    onDownload: (() -> Unit)? = null,
    onEnterPromo: ((String) -> Unit)? = null,
    onGiftBook: (() -> Unit)? = null,
    onClose: () -> Unit = {}
) {
    val dialog = BottomSheetDialog(this)
    val content = LayoutInflater.from(this).inflate(R.layout.view_book_options, null)
    dialog.setContentView(content)
    // dialog.dismiss is handed to the delegate as its close callback; any dismissal fires the
    // listener set next, so onClose runs however the sheet closes.
    OptionMenuDelegate(book, this, onDownload, { dialog.dismiss() }, onEnterPromo, onGiftBook).attachToView(content)
    dialog.setOnDismissListener { onClose() }
    dialog.show()
}
