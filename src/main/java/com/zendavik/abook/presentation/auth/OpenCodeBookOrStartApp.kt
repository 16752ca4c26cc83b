/*
 * A callable that opens the detail screen for the book id held by a promotion code validation, or
 * starts the app when there is none.
 */
package com.zendavik.abook.presentation.auth

import com.zendavik.abook.data.PromotionCodeValidation

internal class OpenCodeBookOrStartApp(private val codeValidation: PromotionCodeValidation, private val activity: SplashActivity) : () -> Unit {
    override fun invoke() {
        if (codeValidation.book_id != null) {
            activity.navigateToOpenDetailBook(codeValidation.book_id!!)
        } else activity.startApp()
    }
}
