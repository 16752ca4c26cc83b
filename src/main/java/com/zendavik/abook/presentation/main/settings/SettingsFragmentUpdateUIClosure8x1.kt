/*
 * A (String) -> Unit callback that passes a promo code on to the fragment's handlePromoCode.
 */
package com.zendavik.abook.presentation.main.settings

internal class SettingsFragmentUpdateUIClosure8x1(private val fragment: SettingsFragment) : (String) -> Unit {
    override fun invoke(promo: String) {
            fragment.handlePromoCode(promo)
    }
}
