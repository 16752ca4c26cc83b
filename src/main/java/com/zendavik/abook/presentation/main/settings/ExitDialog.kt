package com.zendavik.abook.presentation.main.settings

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.utils.UserUtils
import io.reactivex.Completable
import javax.inject.Inject

/**
 * Confirms logging out, then ends the session: logOut finds this device in the account's list by
 * the stored token, deletes it, ends the session, and only then clears local user data and
 * refreshes the settings screen.
 */
class ExitDialog(private val context: Context, private val fragment: SettingsFragment) {

    @Inject
    lateinit var devicesRepository: DevicesRepository

    init {
        // The dialog is built with a plain constructor, so it requests its own injection before
        // devicesRepository is used.
        Injector.appComponent.inject(this)
    }

    fun show(): AlertDialog = AlertDialog.Builder(context)
        .setMessage("Ви дійсно бажаєте вийти з акаунта?")
        .setPositiveButton("Вийти") { _, _ -> logOut() }
        .setNegativeButton("Скасувати", null)
        .show()

    private fun logOut() {
        val token = Prefs(context).getToken()
        // If no device has this token, nothing is deleted. A failure to list or delete devices is
        // swallowed by onErrorComplete so logout still goes on, while an endSession failure is
        // only logged and skips the local logout.
        devicesRepository.getDevices()
            .flatMapCompletable { devices ->
                devices.firstOrNull { it.token == token }?.let { devicesRepository.deleteDevice(it) } ?: Completable.complete()
            }
            .onErrorComplete()
            .andThen(Injector.appComponent.endSession())
            .applySchedulers()
            .subscribe({
                UserUtils.logOut(context)
                // Lets the settings screen redraw for the logged-out state.
                fragment.updateUI()
            }, { Error.logException(it) })
    }
}
