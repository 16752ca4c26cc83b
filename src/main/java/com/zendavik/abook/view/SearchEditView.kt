/*
 * Inflates the search row and wires its text field and clear button so that every way of setting a
 * query ends in the same onSearch callback. hideKeyboard hides the keyboard and clears focus
 * together.
 */
package com.zendavik.abook.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import com.zendavik.abook.R
import com.zendavik.abook.extension.hideKeyboard
import com.zendavik.abook.extension.show

/** A search field: the query is searched on the keyboard's search key or when set; clearing it searches "". */
class SearchEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val editText: EditText
    private var onSearch: ((String) -> Unit)? = null

    val isHasFocus: Boolean
        get() = editText.hasFocus()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_edit, this, true)
        editText = findViewById(R.id.edtxt_search)
        val clear = findViewById<View>(R.id.btn_clear_search)
        // Clearing goes through setText, so the text watcher below reports the empty query.
        clear.setOnClickListener { editText.setText("") }
        editText.doAfterTextChanged {
            // The clear button shows only while the field has text.
            clear.show(!it.isNullOrEmpty())
            // Any edit that leaves the field empty reports "", including deleting the last
            // character by hand.
            if (it.isNullOrEmpty()) onSearch?.invoke("")
        }
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key hides the keyboard and drops focus before the query is reported.
                hideKeyboard()
                onSearch?.invoke(editText.text.toString())
            }
            // Only the search action is consumed; any other action falls through to the default
            // handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setQuery(query: String) {
        editText.setText(query)
        editText.setSelection(query.length)
        // Setting a query in code also hides the keyboard and clears focus before the query is
        // reported.
        hideKeyboard()
        onSearch?.invoke(query)
    }

    fun setOnSearchListener(listener: (String) -> Unit) {
        onSearch = listener
    }

    fun setOnFocusChangedListener(listener: (View, Boolean) -> Unit) {
        editText.setOnFocusChangeListener(listener)
    }

    fun hideKeyboard() {
        editText.hideKeyboard()
        // Focus is cleared too, so isHasFocus reads false afterwards.
        editText.clearFocus()
    }
}
