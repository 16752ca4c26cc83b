/*
 * Gives dialog fragments the same BaseView behaviour as BaseActivity. Progress and message dialogs
 * are shown on the host activity and skipped while the fragment is detached. onDestroy clears
 * destroyDisposable, so subscriptions added to it end with the fragment.
 */
package com.zendavik.abook.mvp

import android.app.Activity
import android.app.Dialog
import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable

open class BaseDialogFragment : DialogFragment(), BaseView {

    val destroyDisposable = CompositeDisposable()

    private var progressDialog: Dialog? = null

    override fun onDestroy() {
        hideProgress()
        destroyDisposable.clear()
        super.onDestroy()
    }

    /**
     * requireActivity throws when the fragment is not attached.
     */
    override fun getActivityContext(): Activity = requireActivity()

    override fun showProgress(tag: Any?, progressMessage: String) {
        if (progressDialog == null) progressDialog = activity?.showProgressDialog(progressMessage)
    }

    override fun hideProgress(tag: Any?) {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun showMessage(description: String, actionButtonHint: String, action: (() -> Unit)?, onCancel: (() -> Unit)?) {
        activity?.showMessageDialog(description, actionButtonHint, action, onCancel)
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {
        view.showConnectionLost(isConnected)
    }
}
