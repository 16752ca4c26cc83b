/*
 * Supplies a DevicesStorage.Remote by obtaining an Api.Device from its provider and passing it to
 * DeviceModule.provireDevicesStorageRemote. The provider is read on every get(), with no caching
 * here. The module's result is null-checked before it is returned.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.devices.storage.DevicesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvireDevicesStorageRemoteFactory implements Factory<DevicesStorage.Remote> {
  private final DeviceModule module;

  private final Provider<Api.Device> apiProvider;

  public DeviceModule_ProvireDevicesStorageRemoteFactory(DeviceModule module, Provider<Api.Device> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public DevicesStorage.Remote get() {
    return provireDevicesStorageRemote(module, apiProvider.get());
  }

  public static DeviceModule_ProvireDevicesStorageRemoteFactory create(DeviceModule module,
      Provider<Api.Device> apiProvider) {
    return new DeviceModule_ProvireDevicesStorageRemoteFactory(module, apiProvider);
  }

  /**
   * Static entry point that needs no factory. It calls the module method once and throws
   * NullPointerException if the result is null.
   */
  public static DevicesStorage.Remote provireDevicesStorageRemote(DeviceModule instance, Api.Device api) {
    return Preconditions.checkNotNullFromProvides(instance.provireDevicesStorageRemote(api));
  }
}
