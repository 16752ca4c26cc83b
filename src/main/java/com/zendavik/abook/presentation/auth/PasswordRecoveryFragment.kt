/*
 * Asks for an email and requests recovery instructions through AuthPresenter.sendInstruction once
 * the email passes validation. onSuccess and onError do nothing, so this fragment itself shows
 * nothing on either outcome.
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
import com.zendavik.abook.view.utils.viewBehavior.EmailValidateBehaviorNew
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_password_recovery.*

class PasswordRecoveryFragment : BaseFragment(), AuthView<Unit> {

    @Inject
    lateinit var presenter: AuthPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected in onCreate, before onViewCreated attaches the presenter.
        Injector.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_password_recovery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = "Відновлення пароля"
        editTextEmail.viewBehavior = EmailValidateBehaviorNew()
        sendBtn.setOnClickListener {
            if (editTextEmail.validate())
                presenter.sendInstruction(AuthBody(email = editTextEmail.editText.text.toString().trim().lowercase()))
        }
        // Attached after the listener is set; detached in onDestroy.
        presenter.attachToView(this)
    }

    // Both results are ignored on purpose here; the screen stays open after sending.
    override fun onSuccess(resultObj: Unit) = Unit

    override fun onError(error: Error) = Unit

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachFromView()
    }
}
