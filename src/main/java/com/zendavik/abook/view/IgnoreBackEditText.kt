/*
 * An edit text that drops focus when Back is released while the keyboard is up. It can also show
 * an end icon that switches a password between hidden and visible.
 */
package com.zendavik.abook.view

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zendavik.abook.R

class IgnoreBackEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var usePasswordVisibilityImage = false

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Focus is cleared on the key's release, and the normal Back handling still runs after it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) clearFocus()
        return super.onKeyPreIme(keyCode, event)
    }

    fun setUsePasswordVisibilityImage(use: Boolean) {
        usePasswordVisibilityImage = use
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
            if (use) ContextCompat.getDrawable(context, R.drawable.ic_visibility) else null, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of the relative compound drawables is the end one.
        val icon = compoundDrawablesRelative[2]
        // A release counts as an icon tap when it lands within the icon's intrinsic width,
        // measured in from the right edge minus the end padding.
        if (usePasswordVisibilityImage && icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.intrinsicWidth) {
            // The cursor end is saved and restored after the switch, clamped to the text length.
            val selection = selectionEnd
            // Any method other than the password one switches to hidden, so the first tap on a
            // field showing plain text hides it.
            transformationMethod = if (transformationMethod is PasswordTransformationMethod)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            setSelection(selection.coerceAtMost(length()))
            // Returning true consumes the tap, so the text view does not also handle it.
            return true
        }
        return super.onTouchEvent(event)
    }
}
