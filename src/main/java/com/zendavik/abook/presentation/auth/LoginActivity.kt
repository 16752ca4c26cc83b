/*
 * Email and password login screen. The button normalises the email, checks it with the email
 * behaviour and only requires a non-empty password before calling AuthPresenter.login. Success
 * returns RESULT_OK and finishes, which is what WelcomeActivity checks after starting this screen.
 * Progress callbacks disable the button while a request runs.
 */
package com.zendavik.abook.presentation.auth

import android.app.Activity
import android.os.Bundle
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.startActivityWithFragment
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.view.utils.viewBehavior.EmailValidateBehaviorNew
import com.zendavik.abook.view.utils.viewBehavior.PasswordValidateBehavior
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), AuthView<Unit> {

    @Inject
    lateinit var presenter: AuthPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.appComponent.inject(this)
        setContentView(R.layout.activity_login)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Вхід"

        editTextEmail.viewBehavior = EmailValidateBehaviorNew()
        // validate() is never called on this layout; the behaviour is there so onError can show
        // server errors on the field.
        passwordLayout.viewBehavior = PasswordValidateBehavior("", useValidation = false)
        loginBtn.setOnClickListener {
            val email = editTextEmail.editText.text.toString().trim().lowercase()
            val password = passwordLayout.editText.text.toString()
            // An invalid email or an empty password sends nothing; the password is sent unchanged,
            // spaces included.
            if (editTextEmail.validate() && password.isNotEmpty()) presenter.login(AuthBody(email = email, password = password))
        }
        // Recovery opens as its own screen; this one stays underneath.
        forgotPassword.setOnClickListener { startActivityWithFragment(PasswordRecoveryFragment::class.java) }
        // Attached last, once every view and listener is set up.
        presenter.attachToView(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves exactly like back.
        onBackPressed()
        return true
    }

    override fun onSuccess(resultObj: Unit) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onError(error: Error) {
        (passwordLayout.viewBehavior as? PasswordValidateBehavior)?.setError(error)
    }

    override fun showProgress(tag: Any?, progressMessage: String) {
        progress.show()
        // The button stays disabled until hideProgress, so repeated taps can't start parallel
        // logins.
        loginBtn.isEnabled = false
    }

    override fun hideProgress(tag: Any?) {
        progress.hide()
        loginBtn.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}
