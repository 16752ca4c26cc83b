/*
 * Dagger members injector for ExitDialog: injectMembers takes a DevicesRepository from the
 * provider and writes it into the devicesRepository field through injectDevicesRepository.
 * ExitDialog requests injection in its init block, and the field must be filled there before
 * logOut reads it.
 */
package com.zendavik.abook.presentation.main.settings;

import com.zendavik.abook.data.repository.devices.DevicesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExitDialog_MembersInjector implements MembersInjector<ExitDialog> {
  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public ExitDialog_MembersInjector(Provider<DevicesRepository> devicesRepositoryProvider) {
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  public static MembersInjector<ExitDialog> create(Provider<DevicesRepository> devicesRepositoryProvider) {
    return new ExitDialog_MembersInjector(devicesRepositoryProvider);
  }

  @Override
  public void injectMembers(ExitDialog instance) {
    injectDevicesRepository(instance, devicesRepositoryProvider.get());
  }

  public static void injectDevicesRepository(ExitDialog instance, DevicesRepository devicesRepository) {
    instance.devicesRepository = devicesRepository;
  }
}
