/*
 * Entry screen offering Facebook sign-up, email login, sign-up, or skipping. Login and sign-up run
 * as activities for REQUEST_AUTH, and an OK result from either is handled here as a successful
 * auth; Facebook results reach the presenter first. After success or skipping it opens the main
 * screen only when launched with the "start" or "go_main" flag, then finishes.
 */
package com.zendavik.abook.presentation.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zendavik.abook.Prefs
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.navigation
import com.zendavik.abook.mvp.BaseActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity(), AuthView<Unit> {

    @Inject
    lateinit var presenter: AuthPresenter

    // True when either extra is true; both default to false.
    private val goesToMain get() = intent.getBooleanExtra("start", false) || intent.getBooleanExtra("go_main", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        setContentView(R.layout.activity_welcome)
        presenter.attachToView(this)

        btnFacebook.setOnClickListener { presenter.signUpWithFb() }
        btnLogin.setOnClickListener { openForResult(LoginActivity::class.java) }
        btnSignUp.setOnClickListener { openForResult(SignUpActivity::class.java) }
        btnLater.setOnClickListener {
            // The skip choice is stored before leaving, whether or not main is opened.
            Prefs(this).setLoginLater(true)
            if (goesToMain) navigation().openMain()
            finish()
        }
        // Opens login automatically only on first creation, so recreating the activity doesn't
        // open it a second time.
        if (savedInstanceState == null && intent.getBooleanExtra("login", false)) openForResult(LoginActivity::class.java)
    }

    private fun openForResult(cls: Class<out Activity>) = startActivityForResult(Intent(this, cls), REQUEST_AUTH)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the presenter first, whatever the request code.
        presenter.onActivityResultFb(requestCode, resultCode, data)
        // Example: login returning RESULT_OK for REQUEST_AUTH runs onSuccess; a cancelled login
        // leaves this screen open.
        if (requestCode == REQUEST_AUTH && resultCode == Activity.RESULT_OK) onSuccess(Unit)
    }

    override fun onSuccess(resultObj: Unit) {
        // RESULT_OK is set so whoever started this screen also sees the success.
        if (goesToMain) navigation().openMain()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError(error: Error) = Unit

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }

    companion object {
        private const val REQUEST_AUTH = 1
    }
}
