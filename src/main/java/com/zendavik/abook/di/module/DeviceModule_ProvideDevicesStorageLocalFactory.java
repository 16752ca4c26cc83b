/*
 * Supplies a DevicesStorage.Local by reading a Prefs from its provider and passing it to
 * DeviceModule.provideDevicesStorageLocal. get() fetches Prefs on every call and delegates to the
 * static helper. That helper turns a null from the module into a NullPointerException.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.Prefs;
import com.zendavik.abook.data.repository.devices.storage.DevicesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceModule_ProvideDevicesStorageLocalFactory implements Factory<DevicesStorage.Local> {
  private final DeviceModule module;

  /**
   * Read once per get(), so whatever scoping the Prefs binding has decides whether the storages
   * built here share one Prefs.
   */
  private final Provider<Prefs> prefsProvider;

  public DeviceModule_ProvideDevicesStorageLocalFactory(DeviceModule module, Provider<Prefs> prefsProvider) {
    this.module = module;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public DevicesStorage.Local get() {
    return provideDevicesStorageLocal(module, prefsProvider.get());
  }

  public static DeviceModule_ProvideDevicesStorageLocalFactory create(DeviceModule module,
      Provider<Prefs> prefsProvider) {
    return new DeviceModule_ProvideDevicesStorageLocalFactory(module, prefsProvider);
  }

  /**
   * Can be used without a factory instance when a Prefs is already at hand. The module method runs
   * once per call.
   */
  public static DevicesStorage.Local provideDevicesStorageLocal(DeviceModule instance, Prefs prefs) {
    return Preconditions.checkNotNullFromProvides(instance.provideDevicesStorageLocal(prefs));
  }
}
