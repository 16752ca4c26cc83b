/*
 * Splits device access into the device side, which holds the saved flag, the token and the
 * version, and the server side.
 */
package com.zendavik.abook.data.repository.devices.storage

import com.zendavik.abook.data.model.Device
import io.reactivex.Completable
import io.reactivex.Single

interface DevicesStorage {

    interface Local {
        fun isDeviceSaved(): Boolean
        fun saveDevice()
        /**
         * May be null.
         */
        fun getToken(): String?
        fun setToken(token: String)
        fun getVersion(): Int
    }

    interface Remote {
        fun getDevices(): Single<List<Device>>
        fun saveDevice(device: Device): Single<Device>
        fun deleteDevice(id: Int): Completable
        fun checkVersion(version: Int): Single<String>
    }
}
