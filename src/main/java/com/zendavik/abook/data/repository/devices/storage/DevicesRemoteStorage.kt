/*
 * Passes device requests to the device endpoints, changing only the version check's result.
 */
package com.zendavik.abook.data.repository.devices.storage

import com.zendavik.abook.data.Api
import com.zendavik.abook.data.model.Device
import io.reactivex.Completable
import io.reactivex.Single

class DevicesRemoteStorage(private val api: Api.Device) : DevicesStorage.Remote {

    override fun getDevices(): Single<List<Device>> = api.getDevices()

    override fun saveDevice(device: Device): Single<Device> = api.saveDevice(device)

    override fun deleteDevice(id: Int): Completable = api.deleteDevice(id)

    /**
     * A null message becomes an empty string, so subscribers always get a non-null value.
     */
    override fun checkVersion(version: Int): Single<String> = api.checkVersion(version).map { it.message ?: "" }
}
