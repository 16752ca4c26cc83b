/*
 * Shows an AlertDialog with one padded EditText holding the bookmark's current name, with the
 * cursor at its end. Save writes the trimmed input back into the same Bookmark object and passes
 * it to onSave; Cancel leaves it untouched.
 */
package com.zendavik.abook.presentation.player.bookmark

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.R
import com.zendavik.abook.data.model.Bookmark
import com.zendavik.abook.extension.toPx

// Asks for the bookmark's note (its name) and saves it
class AddBookmarkDialog(private val context: Context, private val bookmark: Bookmark, private val onSave: (Bookmark) -> Unit) {
    fun show(): AlertDialog {
        val input = EditText(context).apply {
            id = R.id.bookmark_name_input
            setText(bookmark.name)
            setSelection(text.length)
        }
        return AlertDialog.Builder(context)
            .setTitle(R.string.bookmark_add)
            .setView(input.also { it.setPadding(context.toPx(20), context.toPx(12), context.toPx(20), context.toPx(12)) })
            .setPositiveButton(R.string.bookmark_save) { _, _ ->
                bookmark.name = input.text.toString().trim().ifEmpty { bookmark.name }
                onSave(bookmark)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
