/*
 * Completion actions for AuthPresenter's password flows: after a change the view gets onSuccess,
 * after a reset its activity opens the password-update stack and finishes. Both do nothing without
 * an attached view.
 */
package com.zendavik.abook.presentation.auth

import com.zendavik.abook.extension.navigation

internal class ChangePasswordDone(private val presenter: AuthPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view?.onSuccess(Unit)
    }
}

internal class ResetPasswordDone(private val presenter: AuthPresenter) : () -> Unit {
    override fun invoke() {
        presenter.view?.activityContext?.run {
            navigation().openPasswordUpdateStack()
            finish()
        }
    }
}
