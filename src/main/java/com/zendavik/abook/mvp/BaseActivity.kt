/*
 * Base activity for the app's screens that implements BaseView on itself, with at most one
 * progress dialog at a time and message dialogs. While started, it is registered with the default
 * EventBus, so an AppErrorEvent posted by background work reaches the screen in front. onDestroy
 * dismisses any progress dialog still shown.
 */
package com.zendavik.abook.mvp

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import com.zendavik.abook.data.Error
import com.zendavik.abook.event.AppErrorEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseActivity : AppCompatActivity(), BaseView {

    /** Not disposed in onDestroy: SplashActivity finishes before its deep-link loads open their screens. */
    val destroyDisposable = CompositeDisposable()

    private var progressDialog: Dialog? = null

    private val subscribes by lazy { javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) } }

    override fun onStart() {
        super.onStart()
        // isRegistered guards against a second register, which EventBus rejects with an exception.
        if (subscribes && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregistered before super.onStop, so events stop reaching a screen once it is no longer
        // visible.
        if (subscribes) EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        // Dismissed here so a dialog still shown does not outlive its window.
        hideProgress()
        super.onDestroy()
    }

    override fun getActivityContext(): Activity = this

    override fun showProgress(tag: Any?, progressMessage: String) {
        // Only one dialog exists: a call while one is shown is ignored, its tag and message
        // included.
        if (progressDialog == null) progressDialog = showProgressDialog(progressMessage)
    }

    override fun hideProgress(tag: Any?) {
        // The tag is ignored, so any hide closes the single dialog.
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showMessage(description: String, actionButtonHint: String, action: (() -> Unit)?, onCancel: (() -> Unit)?) {
        showMessageDialog(description, actionButtonHint, action, onCancel)
    }

    /** A failure of background work (downloads) is shown by the screen in front. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppError(event: AppErrorEvent) {
        Error.parseError(event.error, this)
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        window?.decorView.showConnectionLost(isConnected)
    }
}
