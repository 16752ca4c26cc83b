/*
 * Shows an AlertDialog around a single-line EditText and keeps it open until the typed name passes
 * both checks. The trimmed name then goes to onCreate.
 */
package com.zendavik.abook.presentation.main.collection.shelf

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R
import com.zendavik.abook.di.Injector
import com.zendavik.abook.view.utils.NotStartSpaceInputFilter

/** Asks for the name of a new shelf; an empty name or one of an existing shelf is refused. */
class AddShelfDialog(private val context: Context, private val onCreate: (name: String) -> Unit) {

    fun show() {
        val input = EditText(context).apply {
            id = R.id.shelfNameInput
            hint = "Назва полиці"
            isSingleLine = true
            // The length filter stops typing at 60 characters. Trailing spaces are still possible,
            // so the click handler trims, and a name of only spaces becomes empty and is refused.
            filters = arrayOf(NotStartSpaceInputFilter(), InputFilter.LengthFilter(60))
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle("Нова полиця")
            .setView(input)
            .setPositiveButton("Створити", null)
            .setNegativeButton("Скасувати", null)
            .show()
        // The positive button is built with a null listener, and its real listener is attached
        // only after show(). A builder listener would dismiss the dialog on any click, while this
        // one lets an invalid name keep the dialog open and show the error.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = input.text.toString().trim()
            when {
                name.isEmpty() -> input.error = "Введіть назву полиці"
                // The duplicate check runs at click time against local shelves only and compares
                // the trimmed name.
                Injector.appComponent.shelfRepository().local.ifHasShelf(name) -> input.error = "Полиця з такою назвою вже існує"
                else -> {
                    // The dialog is closed before onCreate runs, so the callback sees it already
                    // gone.
                    dialog.dismiss()
                    onCreate(name)
                }
            }
        }
    }
}
