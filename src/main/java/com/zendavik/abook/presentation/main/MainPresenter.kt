/*
 * Runs startup tasks for the main screen: an update prompt, a cloud session login, and one-time
 * use of a stored referral code and promo code. login opens a session through amazon, saves the
 * token and sub on the user, marks the user logged in, stores the user and reports the sub to the
 * auth API. On most login errors it clears the stored login. checkReferrals acts only when a
 * decrypted user is saved, and it erases each stored code before sending it. Every subscription is
 * added to destroyDisposable, which checkVersion clears first.
 */
package com.zendavik.abook.presentation.main

import android.util.Log
import com.zendavik.abook.Amazon
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.User
import com.zendavik.abook.data.model.auth.AswSub
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.data.repository.purchase.PurchaseRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.extension.awsP
import com.zendavik.abook.extension.isBadRequestException
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.mvp.BaseView
import com.zendavik.abook.utils.UserUtils
import com.zendavik.abook.view.dialog.ConfirmDialog
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import javax.inject.Inject
import org.jetbrains.anko.browse
import timber.log.Timber

class MainPresenter @Inject constructor(
    private val devicesRepository: DevicesRepository,
    private val authApi: Api.Auth,
    private val amazon: Amazon,
    private val prefs: Prefs,
    private val purchaseRepository: PurchaseRepository
) : BasePresenter<BaseView>() {
    private val debugTag = javaClass.simpleName

    /**
     * Check new version to mark user
     * If new version present show dialog and open play market
     */
    fun checkVersion() {
        // Clearing here drops subscriptions added earlier, so calling this after login or
        // checkReferrals would cut off their pending requests.
        destroyDisposable.clear()
        val disposable = devicesRepository
            .checkVersion()
            .subscribe({ message ->
                if (message.isNotBlank())
                    // The dialog needs an attached view with a context; otherwise the message is
                    // dropped.
                    view?.activityContext?.let { context ->
                        val newDialog = ConfirmDialog(context, message, "") {
                            // Any exception from either attempt is swallowed so the dialog action
                            // cannot crash.
                            try {
                                // browse returns false when no app handles the market scheme,
                                // which triggers the web-page fallback.
                                if (!context.browse("market://details?id=" + context.packageName)) {
                                    context.browse("https://play.google.com/store/apps/details?id=" + context.packageName)
                                }
                            } catch (e: Exception) {

                            }
                        }
                        newDialog.show()
                    }
            }, {
                // empty
            })
        disposable.addTo(destroyDisposable)
    }


    fun login(user: User) {
        // aws_email and aws_password must be non-null, or the !! throws before any request is
        // made.
        val login = amazon.sessionRx(user.aws_email!!, awsP(user.aws_password!!))
            .flatMap { result ->
                user.awsToken = result.token
                // Set before the user is stored below, so the saved user carries the token and
                // sub.
                user.aws_sub = result.userSub
                val prefs = Prefs(Injector.appComponent.context())
                prefs.setLogin(true)
                UserUtils.setUserToDb(user)
                // onErrorComplete turns a failed putAwsSub into completion, so the login still
                // emits the user.
                authApi.putAwsSub(AswSub(user.aws_sub!!)).onErrorComplete().toSingleDefault(user)
            }

        val disposable = login.applySchedulers()
            .subscribe({
                Timber.i("$it")
            }, { error ->
                Timber.e(error, "login() -> error")
                // AmazonServiceException is a subclass of AmazonClientException. A service error
                // or any non-client error signs the user out. A plain client error keeps the
                // stored login.
                if (error !is AmazonClientException || error is AmazonServiceException) {
                    Timber.e("login() -> signOut")
                    // This branch needs an attached view, or the !! throws.
                    val context = view!!.activityContext
                    val prefs = Prefs(context)
                    prefs.setLogin(false)
                    UserUtils.removeUserFromDB()
                }
                // Runs for every error, whether or not the login was cleared.
                Error().renderError(error, view)
            })
        disposable.addTo(destroyDisposable)
    }

    fun checkReferrals(){
        // With no decrypted user, both codes stay stored for a later call.
        val user = Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser
        if (user != null) {
            val referralCode = prefs.getReferralCode()
            if (referralCode.isNotEmpty()) {
                // Erased before the request, so a failed referral is not retried.
                prefs.saveReferralCode("")
                purchaseRepository.connectReferral(referralCode).applySchedulers().subscribe({
                    Log.d("MainPresenter", "connectReferral success")
                }, {
                    Log.d("MainPresenter", "error while connectReferral $it")
                }).addTo(destroyDisposable)
            }

            val promoCode = prefs.getPromoCode()
            if (promoCode.isNotEmpty()) {
                // Both the success and error paths hide this progress indicator.
                view?.showProgress()
                // Also erased before the request, so each promo code is attempted once.
                prefs.savePromoCode("")
                purchaseRepository.autoBuy(promoCode).applySchedulers().subscribe({
                    view?.hideProgress()
                    // Opens the detail screen for the book returned by autoBuy.
                    view?.activityContext?.let { context ->
                        context.navigation()?.openDetailBook(it.book, true)
                    }
                }, {
                    Log.d("MainPresenter", "error while autobuy $it")
                    view?.hideProgress()
                    // A bad-request error shows one fixed message, and any other failure shows
                    // another.
                    view?.showMessage(if(it.isBadRequestException()) "Промокод недійсний" else "Не вдалось використати промокод")
                }).addTo(destroyDisposable)
            }
        }
    }
}
