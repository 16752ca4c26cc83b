/*
 * Drives the sign-in screens: email registration and login, Facebook sign-in, linking an email or
 * Facebook account to the current user, and password recovery, change and reset. Each action
 * subscribes to an Api.Auth call, shows progress on the view while it runs, and reports through
 * onSuccess, onError or showMessage. Registration and login also open a Cognito session through
 * Amazon, store its token and sub on the user, set the login flag in Prefs, save the user with
 * UserUtils and upload the sub; on failure they clear the flag and the saved user. After a
 * successful sign-in or link, the Firebase messaging token is sent to devicesRepository.
 */
package com.zendavik.abook.presentation.auth

import android.content.Intent
import com.zendavik.abook.Amazon
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.AuthResponse
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.FbAuth
import com.zendavik.abook.data.FbLogger
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager
import com.zendavik.abook.data.model.auth.AswSub
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.data.repository.book.BookRepository
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.awsP
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.utils.UserUtils
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.facebook.login.LoginManager
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import timber.log.Timber

/**
 * Holds no sign-in state of its own; results go to Prefs and the user database through UserUtils,
 * and the view is read each time it is needed, so calls made with view? are skipped once the view
 * detaches.
 */
class AuthPresenter @Inject constructor(
        private val authApi: Api.Auth,
        private val amazon: Amazon,
        private val logger: FbLogger,
        private val bookRepository: BookRepository,
        private val devicesRepository: DevicesRepository,
        private val savedSettingsRepository: SavedSettingsRepository
) : BasePresenter<AuthView<Unit>>() {

    /**
     * Field-injected, so it is set only after construction and must not be read from the
     * constructor.
     */
    @Inject
    lateinit var appsFlyerManager: AppsFlyerManager

    /**
     * Built on first access from the attached view's activity context, so the first signUpWithFb
     * or onActivityResultFb call needs an attached view; the instance then keeps that context for
     * the presenter's lifetime.
     */
    private val fbAuth: FbAuth by lazy {
        FbAuth(view!!.getActivityContext(), FbAuthCallback(this))
    }

    /**
     * Same lazy rule as fbAuth, but its callback handles linking Facebook to the existing account;
     * connectFacebook without a token and onActivityResultFb with connectFacebook true use it.
     */
    private val fbConnect: FbAuth by lazy {
        FbAuth(view!!.getActivityContext(), FbConnectCallback(this))
    }

    /**
     * Calls the registration endpoint, then creates a Cognito user from aws_email and the
     * aws_password passed through awsP; if either is null, the resulting NullPointerException
     * reaches the error handler.
     */
    fun registration(authBody: AuthBody) {
        val disposable = authApi.registrations(authBody)
                .flatMap { authResp ->
                    amazon.signUpRx(authResp.user.aws_email!!, awsP(authResp.user.aws_password!!))
                            .flatMap { amazonSession ->
                                authResp.user.awsToken = amazonSession.token
                                authResp.user.aws_sub = amazonSession.userSub

                                // The login flag and saved user are written before the sub upload,
                                // so they are already set if a later step fails; the error handler
                                // undoes both.
                                Prefs(view!!.getActivityContext()).setLogin(true)
                                UserUtils.setUserToDb(authResp.user)

                                // onErrorComplete turns a failed upload into completion, so
                                // registration still succeeds and emits the original auth
                                // response.
                                authApi.putAwsSub(AswSub(aws_sub = authResp.user.aws_sub!!))
                                        .onErrorComplete().toSingleDefault(authResp)

                            }
                }
                .applySchedulers()
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .subscribe({
                    // Success only: tags analytics with the server user id, logs the registration
                    // event, then registers the push token.
                    appsFlyerManager.setUserId(it.user.id.toString())

                    logger.completedRegistration()

                    requestToken()

                    view?.onSuccess(Unit)
                }, {
                    Timber.e(it, "registration() -> error")

                    // Resets the login flag and deletes any user saved before the failure, then
                    // lets Error render the throwable on the view.
                    Prefs(view!!.getActivityContext()).setLogin(false)
                    UserUtils.removeUserFromDB()

                    val error = Error().apply {
                        renderError(it, view)
                    }
                    view?.onError(error)
                })
        // Adds the subscription to destroyDisposable from BasePresenter so it is disposed together
        // with the presenter's other requests.
        disposable.addTo(destroyDisposable)
    }

    /**
     * Same flow as registration but opens an existing Cognito session; if Cognito rejects the
     * credentials with NotAuthorizedException, the account is created on the spot and login
     * continues with that session.
     */
    fun login(authBody: AuthBody) {
        Timber.d("login()")
        val disposable = authApi.getSession(authBody)
                .flatMap { authResponse ->
                    amazon.sessionRx(authResponse.user.aws_email!!, awsP(authResponse.user.aws_password!!))
                            .flatMap { amazonSession ->
                                authResponse.user.awsToken = amazonSession.token
                                authResponse.user.aws_sub = amazonSession.userSub

                                // Takes the application context from Injector rather than the
                                // view, so this step does not need an attached view.
                                Prefs(Injector.appComponent.context()).setLogin(true)
                                UserUtils.setUserToDb(authResponse.user)

                                authApi.putAwsSub(AswSub(aws_sub = authResponse.user.aws_sub!!))
                                        .onErrorComplete()
                                        .toSingleDefault(authResponse)

                            }
                            .onErrorReturn { error ->
                                Timber.e(error.message, error)

                                // No Cognito account yet: create it and continue the login
                                when (error) {
                                    is NotAuthorizedException -> {
                                        // Only NotAuthorizedException triggers the fallback; any
                                        // other error is rethrown and reaches the error callback
                                        // below.
                                        Timber.e("NotAuthorized -> try to signUpRx")

                                        // blockingGet waits for sign-up and the sub upload on the
                                        // thread running onErrorReturn and returns their auth
                                        // response as the replacement value; any error they raise
                                        // is thrown from here to the subscriber.
                                        amazon.signUpRx(
                                                authResponse.user.aws_email!!,
                                                awsP(authResponse.user.aws_password!!)
                                        )
                                                .flatMap { amazonSession ->
                                                    Timber.d("login() -> amazonSession received")


                                                    authResponse.user.awsToken = amazonSession.token
                                                    authResponse.user.aws_sub = amazonSession.userSub

                                                    Prefs(view!!.getActivityContext()).setLogin(true)
                                                    UserUtils.setUserToDb(authResponse.user)

                                                    // Unlike the main path, this upload has no
                                                    // onErrorComplete, so a failed upload fails the
                                                    // whole login.
                                                    authApi.putAwsSub(AswSub(aws_sub = authResponse.user.aws_sub!!))
                                                            .toSingleDefault(authResponse)
                                                }.blockingGet()

                                    }
                                    else -> throw error
                                }

                            }
                }
                .applySchedulers()
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .subscribe({
                    appsFlyerManager.setUserId(it.user.id.toString())

                    requestToken()
                    view?.onSuccess(Unit)
                }, {
                    Timber.e(it.message, it)
                    Prefs(view!!.getActivityContext()).setLogin(false)
                    UserUtils.removeUserFromDB()

                    val error = Error()
                    error.renderError(it, view)
                    view?.onError(error)

                })
        disposable.addTo(destroyDisposable)
    }

    /**
     * Links an email to the signed-in account. The returned user replaces the stored one, but its
     * api_token, awsToken and aws_sub are first copied from the locally saved user so the current
     * session survives; with nothing saved they become null.
     */
    fun connectEmail(authBody: AuthBody) {
        val disposable = authApi.connectEmail(authBody)
                .applySchedulers()
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .subscribe({
                    appsFlyerManager.setUserId(it.user.id.toString())

                    Prefs(view!!.getActivityContext())

                    val localUser = Injector.appComponent.savedSettingsRepository().getSavedSettings()?.decryptedUser

                    with(it.user) {
                        api_token = localUser?.api_token
                        awsToken = localUser?.awsToken
                        aws_sub = localUser?.aws_sub

                        UserUtils.setUserToDb(this)
                    }

                    requestToken()

                    view?.onSuccess(Unit)
                }, {
                    val error = Error()
                    error.renderError(it, view)
                    view?.onError(error)
                })
        disposable.addTo(destroyDisposable)
    }

    /**
     * With a token, sends it to the link endpoint and handles the response like connectEmail.
     * Without one, starts the Facebook login through fbConnect, whose activity result must be
     * routed back via onActivityResultFb with connectFacebook set to true.
     */
    fun connectFacebook(facebookToken: String? = null) {
        facebookToken?.let {
            val disposable = authApi.connectFacebook(AuthBody(fbToken = it))
                    .applySchedulers()
                    .doOnSubscribe { view?.showProgress() }
                    .doFinally { view?.hideProgress() }
                    .subscribe({
                        appsFlyerManager.setUserId(it.user.id.toString())

                        Prefs(view!!.getActivityContext())

                        val localUser = Injector.appComponent.savedSettingsRepository().getSavedSettings()?.decryptedUser

                        with(it.user) {
                            api_token = localUser?.api_token
                            awsToken = localUser?.awsToken
                            aws_sub = localUser?.aws_sub

                            UserUtils.setUserToDb(this)
                        }

                        requestToken()
                        view?.onSuccess(Unit)
                    }, {
                        val error = Error()
                        error.renderError(it, view)
                        view?.onError(error)
                    })
            disposable.addTo(destroyDisposable)
        } ?: run {
            // Logging out of the Facebook SDK first means a previously cached Facebook session is
            // not reused for the new login.
            LoginManager.getInstance().logOut()
            fbConnect.login()
        }
    }

    /**
     * Asks the server to email password recovery instructions; success shows only a confirmation
     * message with an empty action button hint.
     */
    fun sendInstruction(authBody: AuthBody) {
        val disposable = authApi.sendInstruction(authBody)
                .applySchedulers()
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .subscribe({
                    view?.showMessage("Інструкції щодо відновлення пароля відправлено на вказану електронну пошту", actionButtonHint = "")
                }, {
                    val error = Error()
                    error.renderError(it, view)
                    view?.onError(error)
                })
        disposable.addTo(destroyDisposable)
    }

    /**
     * Success shows a confirmation carrying a ChangePasswordDone action built with this presenter;
     * failures go through Error like the other calls.
     */
    fun changePassword(authBody: AuthBody) {
        val disposable = authApi.changePassword(authBody)
                .applySchedulers()
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .subscribe({
                    view?.showMessage("Ваш пароль успішно змінено!", actionButtonHint = "", action = ChangePasswordDone(this))
                }, {
                    val error = Error()
                    error.renderError(it, view)
                    view?.onError(error)
                })

        disposable.addTo(destroyDisposable)
    }

    /**
     * Same handling as changePassword but against the reset endpoint, with ResetPasswordDone as
     * the message action.
     */
    fun resetPassword(authBody: AuthBody) {
        val disposable = authApi.resetPassword(authBody)
                .applySchedulers()
                .doOnSubscribe { view?.showProgress() }
                .doFinally { view?.hideProgress() }
                .subscribe({
                    view?.showMessage("Ваш пароль успішно змінено!", actionButtonHint = "", action = ResetPasswordDone(this))
                }, {
                    val error = Error()
                    error.renderError(it, view)
                    view?.onError(error)
                })

        disposable.addTo(destroyDisposable)
    }

    /**
     * Fetches the current Firebase messaging token asynchronously and sends it to
     * devicesRepository; an unsuccessful task is dropped without logging, and errors from the
     * update go to Error.parseError.
     */
    private fun requestToken() {
        FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            val token = task.result
                            devicesRepository.updateToken(token)
                                    .subscribe({}, { Error.parseError(it, view) })
                                    .addTo(destroyDisposable)
                        }
                    } catch (e: Exception) {
                        // Reading task.result or starting the update can throw; catching here
                        // keeps the exception inside the listener, where it is only logged.
                        Timber.e(e.message.toString(), e)
                    }
                }
    }

    /**
     * Starts Facebook sign-in, clearing any cached Facebook session first as connectFacebook does.
     */
    fun signUpWithFb() {
        LoginManager.getInstance().logOut()
        fbAuth.login()
    }

    /**
     * The flag picks which FbAuth receives the activity result, so it must be true after
     * connectFacebook and false after signUpWithFb; otherwise the result reaches the other flow's
     * callback.
     */
    fun onActivityResultFb(requestCode: Int, resultCode: Int, data: Intent?, connectFacebook: Boolean = false) {
        if (connectFacebook) fbConnect.onActivityResult(requestCode, resultCode, data)
        else fbAuth.onActivityResult(requestCode, resultCode, data)
    }
}
