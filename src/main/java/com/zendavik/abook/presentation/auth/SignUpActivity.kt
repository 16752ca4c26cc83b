/*
 * Screen for registering a new account or, when started with the connect-email extra set, adding
 * an email and password to an existing one. Each input layout gets a validation behavior, and
 * every text change reruns allCorrect to enable or disable the submit button. A click checks the
 * fields again and hands an AuthBody to the injected presenter, which reports back through
 * showProgress, hideProgress, onError and onSuccess. The presenter is attached at the end of
 * onCreate and detached in onDestroy, so view callbacks arrive only between those two points.
 */
package com.zendavik.abook.presentation.auth

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.hide
import com.zendavik.abook.extension.show
import com.zendavik.abook.extension.showKeyboard
import com.zendavik.abook.mvp.BaseActivity
import com.zendavik.abook.view.EditTextIgnoreBackLayoutView
import com.zendavik.abook.view.utils.viewBehavior.ConfirmPasswordValidateBehavior
import com.zendavik.abook.view.utils.viewBehavior.EmailValidateBehaviorNew
import com.zendavik.abook.view.utils.viewBehavior.NameValidateBehavior
import com.zendavik.abook.view.utils.viewBehavior.PasswordValidateBehavior
import java.util.Locale
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.jetbrains.anko.append
import org.jetbrains.anko.toast

class SignUpActivity : BaseActivity(), AuthView<Unit> {

    /**
     * Filled by the app component's inject call in onCreate, which runs before any use of the
     * presenter.
     */
    @Inject
    lateinit var presenter: AuthPresenter

    /**
     * Read from the launching intent in onCreate. When true, the name field is hidden and skipped
     * by every check, and a click calls connectEmail instead of registration.
     */
    var connectEmail: Boolean = false

    companion object {
        const val CONNECT_EMAIL_ACTION = "connect_email"
    }

    /**
     * Passes the error to the name and email behaviors only. The as? casts make it do nothing for
     * a layout whose behavior is null or of another type.
     */
    override fun onError(error: Error) {


        (findViewById<EditTextIgnoreBackLayoutView>(R.id.nameLayout).viewBehavior as? NameValidateBehavior)?.setError(
            error
        )

        (findViewById<EditTextIgnoreBackLayoutView>(R.id.editTextEmail).viewBehavior as? EmailValidateBehaviorNew)?.setError(
            error
        )

    }

    /**
     * Returns RESULT_OK to the caller before closing, so the starting screen can tell success
     * apart from a back press, which leaves the result cancelled.
     */
    override fun onSuccess(resultObj: Unit) {
        setResult(Activity.RESULT_OK)
        finish()
    }




    /**
     * Decides whether the submit button is enabled. Each field must be non-empty and its
     * behavior's validate must return true, and a null behavior counts as failure.
     */
    fun allCorrect(): Boolean {
        val nameLayout = this.findViewById<EditTextIgnoreBackLayoutView>(R.id.nameLayout)
        val emailLayout = this.findViewById<EditTextIgnoreBackLayoutView>(R.id.editTextEmail)
        val passLayout = this.findViewById<EditTextIgnoreBackLayoutView>(R.id.passwordLayout)
        val confirmLayout =
            this.findViewById<EditTextIgnoreBackLayoutView>(R.id.confirmPasswordLayout)

        // Because && binds tighter than ||, connectEmail alone satisfies the name clause. With
        // connectEmail true and an empty name, the result depends only on the email and both
        // password fields.
        return ((connectEmail || !nameLayout.editText.text.isNullOrEmpty() && nameLayout.viewBehavior?.validate() == true) && (!emailLayout.editText.text.isNullOrEmpty() && emailLayout.viewBehavior?.validate() == true) && (!passLayout.editText.text.isNullOrEmpty() && passLayout.viewBehavior?.validate() == true) && (!confirmLayout.editText.text.isNullOrEmpty() && confirmLayout.viewBehavior?.validate() == true))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getAppComponent().inject(this)
        setContentView(R.layout.activity_sign_up)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Read before the title, button label and listeners are set up, since each of them
        // branches on it.
        connectEmail = intent.getBooleanExtra(CONNECT_EMAIL_ACTION, false)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = if(connectEmail) "Додати Email" else "Реєстрація"
        signupBtn.setText(if(connectEmail) R.string.add_email else R.string.sing_up)

        // Opens the keyboard on the name field only on non-tablet layouts.
        if (!resources.getBoolean(R.bool.isTablet))
            nameLayout.editText.showKeyboard()

        // Behaviors are assigned before any text listener can fire, because allCorrect calls
        // validate on them.
        nameLayout.viewBehavior = NameValidateBehavior()
        editTextEmail.viewBehavior = EmailValidateBehaviorNew()
        // The password behavior receives the confirm layout, and the confirm behavior receives the
        // password layout, so the two fields are linked.
        passwordLayout.viewBehavior = PasswordValidateBehavior(
            "Пароль має містити щонайменше 6 символів,\n" +
                    "зокрема комбінацію цифр і букв",
            confirmPasswordLayout
        )
        confirmPasswordLayout.viewBehavior = ConfirmPasswordValidateBehavior(passwordLayout)

        nameLayout.addOnTextChangedListener {
            signupBtn.isEnabled = allCorrect()
        }

        editTextEmail.addOnTextChangedListener {
            signupBtn.isEnabled = allCorrect()
        }

        passwordLayout.addOnTextChangedListener {
            signupBtn.isEnabled = allCorrect()
        }

        confirmPasswordLayout.addOnTextChangedListener {
            signupBtn.isEnabled = allCorrect()
        }

        // The name field is hidden but stays bound. In this mode, allCorrect and the click handler
        // ignore it.
        if(connectEmail) {
            nameLayout.hide()
        }

        signupBtn.setOnClickListener {
            val name = nameLayout.editText.text.toString()
            val email = editTextEmail.editText.text.toString().trim().toLowerCase(Locale.getDefault())
            val password = passwordLayout.editText.text.toString()
            val repeatPassword = confirmPasswordLayout.editText.text.toString()

            // An empty required field ends the click with no message and no request.
            if ((name.isNotEmpty() || connectEmail) && email.isNotEmpty() && password.isNotEmpty() && repeatPassword.isNotEmpty()) {
                if(connectEmail) {
                    // Validation runs again at click time through the layouts themselves, and any
                    // failing field stops the request.
                    if(editTextEmail.validate() && passwordLayout.validate() && confirmPasswordLayout.validate()) {
                        // The name is sent as null when only an email is being connected.
                        presenter.connectEmail(
                            AuthBody(
                                null,
                                email,
                                password,
                                confirmPasword = repeatPassword
                            )
                        )
                    }
                } else {
                    if (nameLayout.validate() && editTextEmail.validate() && passwordLayout.validate() && confirmPasswordLayout.validate()) {
                        presenter.registration(
                            AuthBody(
                                name
                                , email
                                , password
                                , confirmPasword = repeatPassword
                            )
                        )
                    }
                }

            }
        }

        // Enter on the confirm field submits the form, then moves focus to the container, which
        // fires the keyboard-hiding listener below. Returning true consumes the key.
        confirmPasswordLayout.editText.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                signupBtn.performClick()
                container.requestFocus()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }


        btn_back.setOnClickListener { onBackPressed() }

        // Hides the soft keyboard whenever the container gains focus.
        container.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }

        // Builds the consent sentence with two clickable phrases, and each phrase shows a toast of
        // its own text.
        val spannable = SpannableStringBuilder()
        spannable.append("Користуючись Абук я погоджуюсь з ")
        spannable.append("правилами користування", object : ClickableSpan() {
            override fun onClick(widget: View) {
                toast("правилами користування")
            }
        })
        spannable.append(" і ")
        spannable.append("авторськими правами", object : ClickableSpan() {
            override fun onClick(widget: View) {
                toast("авторськими правами")
            }
        })
        spannable.append(" додатку")
        ruleText.text = spannable

        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        ruleText.movementMethod = LinkMovementMethod.getInstance()

        // Attached last, after every view and listener is set up.
        presenter.attachToView(this)
    }



    /**
     * Disables the button while a request runs, so repeated taps cannot submit twice. The tag and
     * message are ignored.
     */
    override fun showProgress(tag: Any?, message: String) {
        progress.show()
        signupBtn.isEnabled = false

    }

    /**
     * Re-enables the button without rechecking allCorrect.
     */
    override fun hideProgress(tag: Any?) {
        progress.hide()
        signupBtn.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}
