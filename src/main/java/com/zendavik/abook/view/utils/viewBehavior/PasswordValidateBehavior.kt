/*
 * Configures an edit-text layout as a masked password field. When useValidation is true, it
 * requires at least six ASCII letters or digits, with at least one of each. A failure shows the
 * error layout and passes the caller's errorText to setError. An Error with code 4 sets a fixed
 * message instead.
 */
package com.zendavik.abook.view.utils.viewBehavior

import android.graphics.Typeface
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.utils.makeVisible
import com.zendavik.abook.view.EditTextIgnoreBackLayoutView
import com.zendavik.abook.view.IgnoreBackEditText

class PasswordValidateBehavior(
    val errorText: String,
    var confirmPassword: EditTextIgnoreBackLayoutView? = null,
    val hint: String? = null,
    val useValidation: Boolean = true
) : ValidateEditLayoutBehavior() {

    override fun initialize(view: EditTextIgnoreBackLayoutView) {
        super.initialize(view)

        // A caller-supplied hint takes precedence over the default password string resource.
        view.editText.hint = hint ?: (view.context.resources.getString(R.string.password))
        view.editText.inputType =
            InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        view.editText.typeface = Typeface.DEFAULT
        view.editText.transformationMethod = PasswordTransformationMethod()
        (view.editText as? IgnoreBackEditText)?.setUsePasswordVisibilityImage(true)
    }

    override fun validate(): Boolean {
        editTextLayout ?: return false
        editTextLayout!!.errorLayout.visibility = View.GONE

        val text = editTextLayout!!.editText.text.toString()
        // With useValidation false, any text, even empty, is accepted once the layout exists.
        if (useValidation) {
            // The lookaheads demand at least one letter and one digit, and the body allows only
            // [a-zA-Z0-9], six or more characters. "abc123" passes. "abcdef" fails for lacking a
            // digit, and "abc12!" fails for its symbol.
            if (!"^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]{6,}\$".toRegex().containsMatchIn(text)) {
                editTextLayout?.errorLayout?.makeVisible()
                setError(errorText)
                return false
            }
        }
        return true
    }

    override fun setError(error: String) {
        super.setError(error)
    }

    /**
     * Only code 4 maps to a message, and other codes are ignored.
     */
    fun setError(error: Error) {
        if (error.hasError(4)) {
            setError("Невірний пароль")
        }
    }

}
