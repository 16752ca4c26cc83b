/*
 * Sets up an edit-text layout as a name field and rejects text shorter than two characters. An
 * Error with code 16 applies the error background and sets errorState.
 */
package com.zendavik.abook.view.utils.viewBehavior

import android.text.InputType
import android.view.View
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.view.EditTextIgnoreBackLayoutView

class NameValidateBehavior : ValidateEditLayoutBehavior() {

	override fun initialize(view: EditTextIgnoreBackLayoutView) {
		super.initialize(view)

		view.editText.hint = view.context.resources.getString(R.string.name)
		view.editText.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
	}

	override fun validate(): Boolean {
		editTextLayout ?: return false
		editTextLayout!!.errorLayout.visibility = View.GONE


		val text = editTextLayout!!.editText.text.toString()
		// The length counts UTF-16 units, including spaces. So " a" passes, while "" and "A" fail.
		if (text.length < 2) {
			setError("Ім’я має містити не менше двох символів")
			return false
		}

		return true
	}

	/**
	 * This path sets errorState directly rather than calling setError(String), so no message text
	 * is passed.
	 */
	fun setError(error: Error) {
		if (error.hasError(16)) {
			setErrorBg()
			errorState = true
		}
	}
}
