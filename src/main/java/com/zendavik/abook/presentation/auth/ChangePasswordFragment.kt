/*
 * Screen for setting a new password. With a TOKEN argument it resets the password with that token,
 * without one it changes it. Both fields are validated locally before the body goes to
 * AuthPresenter; success finishes the hosting activity and errors are shown on both fields. It
 * attaches to the presenter once its views exist and detaches in onDestroy.
 */
package com.zendavik.abook.presentation.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zendavik.abook.R
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.auth.AuthBody
import com.zendavik.abook.di.Injector
import com.zendavik.abook.mvp.BaseFragment
import com.zendavik.abook.view.utils.viewBehavior.ConfirmPasswordValidateBehavior
import com.zendavik.abook.view.utils.viewBehavior.PasswordValidateBehavior
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_change_password.*

class ChangePasswordFragment : BaseFragment(), AuthView<Unit> {

    @Inject
    lateinit var presenter: AuthPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected in onCreate, before onViewCreated uses the presenter.
        Injector.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_change_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = "Змінити пароль"
        passwordLayout.viewBehavior = PasswordValidateBehavior(
            "Пароль має містити щонайменше 6 символів,\nзокрема комбінацію цифр і букв", confirmPasswordLayout, "Новий пароль")
        confirmPasswordLayout.viewBehavior = ConfirmPasswordValidateBehavior(passwordLayout)
        changeBtn.setOnClickListener {
            // || short-circuits, so the confirm field is validated only after the password field
            // passes, and only the first failing field shows its error.
            if (!passwordLayout.validate() || !confirmPasswordLayout.validate()) return@setOnClickListener
            val token = arguments?.getString(TOKEN)
            val body = AuthBody(password = passwordLayout.editText.text.toString(),
                confirmPasword = confirmPasswordLayout.editText.text.toString(), token = token)
            // Example: arguments with TOKEN set to some value go to resetPassword; no arguments,
            // or no TOKEN, go to changePassword.
            if (token != null) presenter.resetPassword(body) else presenter.changePassword(body)
        }
        // Attached only after the click listener is set, at the end of view setup.
        presenter.attachToView(this)
    }

    override fun onSuccess(resultObj: Unit) {
        // Success closes the whole hosting activity, not just this fragment.
        activity?.finish()
    }

    override fun onError(error: Error) {
        (confirmPasswordLayout.viewBehavior as? ConfirmPasswordValidateBehavior)?.setError(error)
        (passwordLayout.viewBehavior as? PasswordValidateBehavior)?.setError(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachToView in onViewCreated.
        presenter.detachFromView()
    }

    companion object {
        /**
         * Argument key for the reset token; its presence selects the reset flow.
         */
        const val TOKEN = "token"
    }
}
