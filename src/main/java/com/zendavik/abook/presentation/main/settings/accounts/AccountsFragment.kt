/*
 * Shows which accounts, email and Facebook, the saved user has linked, and offers a button to link
 * the one that is missing. updateUI re-reads the user from saved settings on every call and shows
 * or hides each group to match. Linking by email navigates to sign-up, while linking Facebook goes
 * through the injected AuthPresenter. A refresh follows the presenter's onSuccess and every
 * activity result. The presenter is attached once the view exists and detached in onDestroy.
 */
package com.zendavik.abook.presentation.main.settings.accounts

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.extension.show
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.mvp.BaseView
import com.zendavik.abook.presentation.auth.AuthPresenter
import com.zendavik.abook.presentation.auth.AuthView
import javax.inject.Inject

class AccountsFragment : BaseFragment(), AuthView<Unit> {

    @Inject
    lateinit var presenter: AuthPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onViewCreated touches the lateinit presenter, which would
        // throw if it were still unset.
        Injector.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accounts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            title = getString(R.string.your_accounts)
            setDisplayHomeAsUpEnabled(true)
        }
        // Attached before the first updateUI, so the Facebook click handler set there talks to a
        // presenter bound to this view.
        presenter.attachToView(this)
        updateUI()
    }

    private fun updateUI() {
        // Null either when no settings are saved or when they hold no user; both cases fall
        // through to the run branch that hides everything.
        val user = Injector.appComponent.savedSettingsRepository().getSavedSettings()?.decryptedUser
        user?.let {
            requireView().findViewById<View>(R.id.layout_account).show()
            if (user.email != null) {
                requireView().findViewById<Group>(R.id.groupEmail).show()
                requireView().findViewById<AppCompatTextView>(R.id.txt_email).text = user.email
            } else {
                requireView().findViewById<Group>(R.id.groupEmail).hide()
            }
            if (user.facebook_name != null) {
                requireView().findViewById<Group>(R.id.groupFacebook).show()
                requireView().findViewById<AppCompatTextView>(R.id.txt_facebook).text = user.facebook_name
            } else {
                requireView().findViewById<Group>(R.id.groupFacebook).hide()
            }
            // The add button offers only the first missing link: email takes priority, so a user
            // with neither linked sees just the email option.
            if (user.email == null || user.facebook_name == null) {
                requireView().findViewById<View>(R.id.layout_add_account).show()
                if (user.email == null) {
                    requireView().findViewById<ImageView>(R.id.img_connect_account).setImageResource(R.drawable.ic_email)
                    requireView().findViewById<View>(R.id.layout_add_account).setOnClickListener {
                        activity?.navigation()?.openSignUp(true)
                    }
                } else if (user.facebook_name == null) {
                    requireView().findViewById<ImageView>(R.id.img_connect_account).setImageResource(R.drawable.ic_facebook)
                    requireView().findViewById<View>(R.id.layout_add_account).setOnClickListener {
                        presenter.connectFacebook()
                    }
                } else {
                    requireView().findViewById<View>(R.id.layout_add_account).hide()
                }
            } else {
                requireView().findViewById<View>(R.id.layout_add_account).hide()
            }
        } ?: kotlin.run {
            requireView().findViewById<View>(R.id.layout_add_account).hide()
            requireView().findViewById<View>(R.id.layout_account).hide()
        }
    }

    override fun onSuccess(resultObj: Unit) {
        // the connect may end while this screen is on the back stack, without its view
        if (view != null) updateUI()
    }

    override fun onError(error: Error) {

    }

    /**
     * Detached in onDestroy rather than onDestroyView, so a result that arrives while the view is
     * gone still reaches onSuccess, which checks the view first.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is handed to the presenter for the Facebook flow, and the screen
        // is then redrawn in case a link was added.
        presenter.onActivityResultFb(requestCode,resultCode,data,true)
        updateUI()
    }
}
