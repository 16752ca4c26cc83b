/*
 * Loads the account's devices and removes a device. Attaching a view starts a load, with progress
 * shown while it runs. Removing this device also ends the session, then logs the user out locally
 * and tells the view. Removing another device reloads the list. Every subscription goes into
 * destroyDisposable, and errors go to Error.parseError.
 */
package com.zendavik.abook.presentation.main.settings.devices

import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Error
import com.zendavik.abook.data.model.Device
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.di.Injector
import com.zendavik.abook.extension.addTo
import com.zendavik.abook.extension.applySchedulers
import com.zendavik.abook.mvp.BasePresenter
import com.zendavik.abook.utils.UserUtils
import io.reactivex.Completable
import javax.inject.Inject

class DevicesPresenter @Inject constructor(
    private val devicesRepository: DevicesRepository,
    private val endSession: Completable
) : BasePresenter<DevicesView>() {

    override fun attachToView(view: DevicesView) {
        super.attachToView(view)
        load()
    }

    /**
     * This device is the one whose token equals the token saved in Prefs.
     */
    private fun isCurrent(device: Device) = device.token == Prefs(Injector.appComponent.context()).getToken()

    fun load() {
        devicesRepository.getDevices()
            .applySchedulers()
            .doOnSubscribe { view?.showProgress() }
            .doFinally { view?.hideProgress() }
            .subscribe({ view?.showDevices(it) }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }

    fun removeDevice(device: Device) {
        // Decided before the delete so the following steps know whether this device is being
        // removed.
        val current = isCurrent(device)
        // endSession arrives through injection and runs only after the delete completes, and only
        // for this device.
        devicesRepository.deleteDevice(device)
            .andThen(if (current) endSession else Completable.complete())
            .applySchedulers()
            .subscribe({
                if (current) {
                    // Local data is cleared only after the server calls succeed, while a failure
                    // goes to parseError and leaves the user logged in.
                    UserUtils.logOut(Injector.appComponent.context())
                    view?.onLoggedOut()
                } else load()
            }, { Error.parseError(it, view) })
            .addTo(destroyDisposable)
    }
}
