/*
 * A vertical layout built in code: an IgnoreBackEditText above an error line that starts hidden.
 * Validation is handed to a behaviour object that can be swapped, and text changes are passed out
 * as plain strings.
 */
package com.zendavik.abook.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendavik.abook.R
import com.zendavik.abook.view.utils.viewBehavior.ValidateEditLayoutBehavior

class EditTextIgnoreBackLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val editText: EditText = IgnoreBackEditText(context)
    val errorText = TextView(context).apply { setTextColor(ContextCompat.getColor(context, R.color.colorPrimary)) }
    /**
     * The error text sits inside its own layout, and that wrapper is what starts gone.
     */
    val errorLayout: View = LinearLayout(context).apply { addView(errorText); visibility = View.GONE }

    var viewBehavior: ValidateEditLayoutBehavior? = null
        set(value) {
            // The old behaviour is destroyed before the new one is initialised with this view;
            // setting null only destroys the old one.
            field?.destroy()
            field = value
            value?.initialize(this)
        }

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorLayout)
    }

    /**
     * With no behaviour set, the field counts as valid.
     */
    fun validate(): Boolean = viewBehavior?.validate() ?: true

    fun addOnTextChangedListener(block: (String) -> Unit) = editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        // Only the text after each change is reported; a null Editable turns into the string
        // "null" through toString.
        override fun afterTextChanged(s: Editable?) = block(s.toString())
    })
}
