/*
 * Builds the Api.Device service by taking a Retrofit from its provider and passing it to
 * DeviceModule.provireDeviceApi. Each get() fetches Retrofit again and checks the module's result
 * for null again.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DeviceModule_ProvireDeviceApiFactory implements Factory<Api.Device> {
  private final DeviceModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DeviceModule_ProvireDeviceApiFactory(DeviceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Device get() {
    return provireDeviceApi(module, retrofitProvider.get());
  }

  public static DeviceModule_ProvireDeviceApiFactory create(DeviceModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DeviceModule_ProvireDeviceApiFactory(module, retrofitProvider);
  }

  /**
   * The null check turns a module that returns null into an immediate NullPointerException, so no
   * null service is injected further on.
   */
  public static Api.Device provireDeviceApi(DeviceModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provireDeviceApi(retrofit));
  }
}
