package com.zendavik.abook.data.repository.devices

import com.zendavik.abook.data.model.Device
import io.reactivex.Completable
import io.reactivex.Single

interface DevicesRepository {
    // The user's devices, this one registered first: fails for a user with no valid session
    fun getDevices(): Single<List<Device>>
    fun updateToken(token: String): Completable
    fun deleteDevice(device: Device): Completable
    // The server's message for this app version, blank when there is none
    fun checkVersion(): Single<String>
}
