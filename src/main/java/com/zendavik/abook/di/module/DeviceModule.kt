/*
 * Wires the device data stack: Retrofit builds the Api.Device client behind the remote storage,
 * Prefs backs the local storage, and the repository takes both. The provides are unscoped, so
 * every injection builds fresh objects; Retrofit and Prefs must be bound elsewhere in the
 * component.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.Prefs
import com.zendavik.abook.data.Api
import com.zendavik.abook.data.repository.devices.DevicesRepository
import com.zendavik.abook.data.repository.devices.DevicesRepositoryImpl
import com.zendavik.abook.data.repository.devices.storage.DevicesLocalStorage
import com.zendavik.abook.data.repository.devices.storage.DevicesRemoteStorage
import com.zendavik.abook.data.repository.devices.storage.DevicesStorage
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
class DeviceModule {
    @Provides fun provireDeviceApi(retrofit: Retrofit): Api.Device = retrofit.create(Api.Device::class.java)
    @Provides fun provireDevicesStorageRemote(api: Api.Device): DevicesStorage.Remote = DevicesRemoteStorage(api)
    @Provides fun provideDevicesStorageLocal(prefs: Prefs): DevicesStorage.Local = DevicesLocalStorage(prefs)
    @Provides fun provireDeviceRopository(storage: DevicesStorage.Remote, local: DevicesStorage.Local): DevicesRepository = DevicesRepositoryImpl(storage, local)
}
