/*
 * Assembles a DevicesRepository from a remote and a local DevicesStorage. Both are taken from
 * providers and passed to DeviceModule.provireDeviceRopository. get() resolves both providers on
 * every call, and the module's result passes a null check before it is returned.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.devices.DevicesRepository;
import com.zendavik.abook.data.repository.devices.storage.DevicesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvireDeviceRopositoryFactory implements Factory<DevicesRepository> {
  private final DeviceModule module;

  private final Provider<DevicesStorage.Remote> storageProvider;

  private final Provider<DevicesStorage.Local> localProvider;

  public DeviceModule_ProvireDeviceRopositoryFactory(DeviceModule module,
      Provider<DevicesStorage.Remote> storageProvider, Provider<DevicesStorage.Local> localProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.localProvider = localProvider;
  }

  @Override
  public DevicesRepository get() {
    // Java evaluates arguments left to right, so the remote storage is obtained before the local
    // one. If the remote provider throws, the local provider is never asked.
    return provireDeviceRopository(module, storageProvider.get(), localProvider.get());
  }

  public static DeviceModule_ProvireDeviceRopositoryFactory create(DeviceModule module,
      Provider<DevicesStorage.Remote> storageProvider, Provider<DevicesStorage.Local> localProvider) {
    return new DeviceModule_ProvireDeviceRopositoryFactory(module, storageProvider, localProvider);
  }

  /**
   * Takes storages that are already built, so a caller can skip the providers entirely. A null
   * from the module raises NullPointerException.
   */
  public static DevicesRepository provireDeviceRopository(DeviceModule instance, DevicesStorage.Remote storage,
      DevicesStorage.Local local) {
    return Preconditions.checkNotNullFromProvides(instance.provireDeviceRopository(storage, local));
  }
}
