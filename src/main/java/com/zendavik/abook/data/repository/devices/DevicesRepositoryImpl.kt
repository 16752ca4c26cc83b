/*
 * Registers this device with the server once, keeps the push token on the device and sends it on,
 * and asks the server about this app version.
 */
package com.zendavik.abook.data.repository.devices

import android.os.Build
import com.zendavik.abook.data.model.Device
import com.zendavik.abook.data.repository.devices.storage.DevicesStorage
import com.zendavik.abook.extension.applySchedulers
import io.reactivex.Completable
import io.reactivex.Single

class DevicesRepositoryImpl(
    val remote: DevicesStorage.Remote,
    val local: DevicesStorage.Local
) : DevicesRepository {

    /**
     * defer checks the saved flag at subscription; the flag is set only after the server accepts
     * the device, so a failed registration is tried again on the next call.
     */
    override fun getDevices(): Single<List<Device>> = Completable.defer {
        if (local.isDeviceSaved()) Completable.complete()
        else remote.saveDevice(Device(Build.MODEL, local.getToken())).doOnSuccess { local.saveDevice() }.ignoreElement()
    }.andThen(remote.getDevices())

    /**
     * The token is stored locally before the request, so it stays on the device even if sending
     * fails.
     */
    override fun updateToken(token: String): Completable = Completable.fromAction { local.setToken(token) }
        .andThen(remote.saveDevice(Device(Build.MODEL, token)))
        .ignoreElement()
        .applySchedulers()

    override fun deleteDevice(device: Device): Completable = remote.deleteDevice(device.id)

    /**
     * defer reads the version only when the Single is subscribed, on the thread applySchedulers
     * chooses.
     */
    override fun checkVersion(): Single<String> = Single.defer { remote.checkVersion(local.getVersion()) }.applySchedulers()
}
