/*
 * Configures an edit-text layout as a masked password-confirmation field and checks that its text
 * equals another layout's password text. initialize must run before validate, because validate
 * returns false while editTextLayout is unset. A mismatch shows the error layout and sets a fixed
 * message. An Error carrying code 8 maps to a different fixed message.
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

class ConfirmPasswordValidateBehavior (
    var mainPassword: EditTextIgnoreBackLayoutView? = null,
    val hint: String? = null
) : ValidateEditLayoutBehavior() {

    override fun initialize(view: EditTextIgnoreBackLayoutView) {
        super.initialize(view)

        view.editText.hint = hint ?: view.context.resources.getString(R.string.confirm_password)
        view.editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        view.editText.typeface = Typeface.DEFAULT
        view.editText.transformationMethod = PasswordTransformationMethod()
        (view.editText as? IgnoreBackEditText)?.setUsePasswordVisibilityImage(true)

    }

    override fun validate(): Boolean {
        editTextLayout ?: return false
        editTextLayout!!.errorLayout.visibility = View.GONE

        val text = editTextLayout!!.editText.text.toString()
        // With no mainPassword, any text passes, even empty. With one set, the comparison is exact
        // and case-sensitive, so "abc" against "abc " fails.
        if (mainPassword != null && text != mainPassword!!.editText.text.toString()) {
            editTextLayout?.errorLayout?.makeVisible()
            setError("Паролі не співпадають")
            return false
        }

        return true
    }

    override fun setError(error: String) {
        super.setError(error)
    }

    /**
     * Only code 8 is checked, and any other code leaves the field unchanged.
     */
    fun setError(error: Error) {
        if (error.hasError(8)) {
            setError("Невірний пароль")
        }
    }
}
