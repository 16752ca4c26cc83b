/*
 * Dagger members injector for AbukMessagingService. At each injectMembers call it takes a
 * DevicesRepository from its provider and assigns it straight to the service's lateinit field,
 * which is possible because that field is not private.
 */
package com.zendavik.abook.notifications;

import com.zendavik.abook.data.repository.devices.DevicesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbukMessagingService_MembersInjector implements MembersInjector<AbukMessagingService> {
  private final Provider<DevicesRepository> deviceRepositoryProvider;

  public AbukMessagingService_MembersInjector(Provider<DevicesRepository> deviceRepositoryProvider) {
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  public static MembersInjector<AbukMessagingService> create(Provider<DevicesRepository> deviceRepositoryProvider) {
    return new AbukMessagingService_MembersInjector(deviceRepositoryProvider);
  }

  @Override
  public void injectMembers(AbukMessagingService instance) {
    // Whether this is a new repository or a shared one depends on the provider's scope.
    injectDeviceRepository(instance, deviceRepositoryProvider.get());
  }

  public static void injectDeviceRepository(AbukMessagingService instance, DevicesRepository deviceRepository) {
    instance.deviceRepository = deviceRepository;
  }
}
