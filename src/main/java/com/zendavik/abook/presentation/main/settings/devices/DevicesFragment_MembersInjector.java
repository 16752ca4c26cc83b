/*
 * Sets the presenter field of a DevicesFragment. create wraps the given provider, and
 * injectMembers asks that provider for a DevicesPresenter on each call. It writes the presenter
 * through injectPresenter, which can also be called directly with a presenter already at hand.
 */
package com.zendavik.abook.presentation.main.settings.devices;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DevicesFragment_MembersInjector implements MembersInjector<DevicesFragment> {
  private final Provider<DevicesPresenter> presenterProvider;

  public DevicesFragment_MembersInjector(Provider<DevicesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DevicesFragment> create(Provider<DevicesPresenter> presenterProvider) {
    return new DevicesFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DevicesFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(DevicesFragment instance, DevicesPresenter presenter) {
    instance.presenter = presenter;
  }
}
