/*
 * Facebook login callbacks that pass the access token to AuthPresenter: FbAuthCallback logs in
 * with it, FbConnectCallback hands it to connectFacebook. The shared base ignores cancellation and
 * turns SDK errors into an Error for the presenter's current view.
 */
package com.zendavik.abook.presentation.auth

import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.auth.AuthBody
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult

internal class FbAuthCallback(private val presenter: AuthPresenter) : FbCallback(presenter) {
    override fun onSuccess(result: LoginResult) = presenter.login(AuthBody(fbToken = result.accessToken.token))
}

internal class FbConnectCallback(private val presenter: AuthPresenter) : FbCallback(presenter) {
    override fun onSuccess(result: LoginResult) = presenter.connectFacebook(result.accessToken.token)
}

internal abstract class FbCallback(private val presenter: AuthPresenter) : FacebookCallback<LoginResult> {
    override fun onCancel() = Unit

    override fun onError(error: FacebookException) {
        // With no attached view the error is dropped, because both calls go through view?.
        presenter.view?.onError(Error().apply { renderError(error, presenter.view) })
    }
}
