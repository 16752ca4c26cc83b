/*
 * Adds validation styling to an EditTextIgnoreBackLayoutView, with subclasses supplying the actual
 * check in validate(). initialize caches three colors, sets the underline tint, replaces the input
 * filters and installs a text watcher and focus listener. validate() runs after an edit that
 * leaves text and when the field loses focus while non-empty. setError turns text and underline to
 * the primary color and sets errorState; the next keystroke clears that state and restores the
 * normal colors. initialize must run before setError, since setError reads the colors and
 * editTextLayout that initialize stores.
 */
package com.zendavik.abook.view.utils.viewBehavior

import android.content.res.ColorStateList
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.zendavik.abook.R
import com.zendavik.abook.extension.show
import com.zendavik.abook.view.EditTextIgnoreBackLayoutView
import com.zendavik.abook.view.utils.NotStartSpaceInputFilter

abstract class ValidateEditLayoutBehavior : ViewBehavior<EditTextIgnoreBackLayoutView> {

    var primaryColor = 0
    var lineColor = 0
    var textColor = 0
    var editTextLayout: EditTextIgnoreBackLayoutView? = null
    var errorState = false
    /**
     * ColorStateList takes the first matching state set, and the empty set matches everything, so
     * the focused entry must stay first. Each colors array pairs index 0 with focused and index 1
     * with every other state.
     */
    var states = arrayOf(
        intArrayOf(android.R.attr.state_focused),
        intArrayOf()
    )

    override fun initialize(view: EditTextIgnoreBackLayoutView) {
        primaryColor = view.context.resources.getColor(R.color.colorPrimary)
        lineColor = view.context.resources.getColor(R.color.white_three)
        textColor = view.context.resources.getColor(R.color.colorTextI)

        editTextLayout = view

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val color = intArrayOf(primaryColor, lineColor)
            view.editText.backgroundTintList = ColorStateList(states, color)
        }

        editTextLayout?.editText?.setTextColor(textColor)

        // Assigning the array replaces any filters already on the EditText. LengthFilter(50) caps
        // the input at 50 characters.
        view.editText.filters = arrayOf<InputFilter>(
            NotStartSpaceInputFilter(),
            InputFilter.LengthFilter(50)
        )

        view.editText.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // For the field's own text changes, onTextChanged runs before this. It clears
                    // an error first, so validate() here can flag it again.
                    if (s.toString().isNotEmpty()) validate()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The reset runs only on the first change after setError, because errorState
                    // is cleared here.
                    if (errorState) {
                        errorState = false

                        editTextLayout?.errorLayout?.visibility = View.GONE

                        editTextLayout?.editText?.setTextColor(textColor)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            editTextLayout?.editText?.backgroundTintList = ColorStateList(
                                states,
                                intArrayOf(primaryColor, lineColor)
                            )
                    }
                }

            }
        )

        view.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (view.editText.text?.isNotEmpty() == true) validate()
            }
        }
    }

    abstract fun validate(): Boolean

    open fun setError(error: String) {
        editTextLayout?.editText?.setTextColor(primaryColor)

        editTextLayout?.errorLayout?.show()

        editTextLayout?.errorText?.text = error

        setErrorBg()

        errorState = true
    }

    fun setErrorBg() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Both states use primaryColor, so the underline stays in the error color whether or
            // not the field is focused.
            editTextLayout?.editText?.backgroundTintList = ColorStateList(
                states,
                intArrayOf(primaryColor, primaryColor)
            )
    }

    override fun destroy() {}
}
