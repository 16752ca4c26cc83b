/*
 * Sets up an edit-text layout as an email field and checks its text against an address pattern. An
 * Error with code 1 applies the error background, sets errorState and opens EmailExistDialog.
 */
package com.zendavik.abook.view.utils.viewBehavior

import android.text.InputType
import android.view.View
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.presentation.auth.EmailExistDialog
import com.zendavik.abook.view.EditTextIgnoreBackLayoutView

open class EmailValidateBehaviorNew : ValidateEditLayoutBehavior() {

	override fun initialize(view: EditTextIgnoreBackLayoutView) {
		super.initialize(view)

		view.editText.hint = view.context.resources.getString(R.string.email)
		view.editText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
	}

	override fun validate(): Boolean {
		editTextLayout ?: return false
		editTextLayout!!.errorLayout.visibility = View.GONE

		val text = editTextLayout!!.editText.text.toString()
		if (!Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,6}$").containsMatchIn(text)) {
			setError("Невірно введено електронну пошту")
			return false
		}

		return true
	}

	/**
	 * editTextLayout is force-unwrapped here, so initialize must have run first.
	 */
	fun setError(error: Error) {
		if (error.hasError(1)) {
			setErrorBg()
			errorState = true

			EmailExistDialog(editTextLayout!!.context).show()
		}
	}
}
