/*
 * Sets SeriesActivity's presenter field from a Dagger provider. Each injectMembers call takes one
 * presenter from the provider and passes it to injectPresenter, which assigns the field directly.
 */
package com.zendavik.abook.presentation.author.series;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeriesActivity_MembersInjector implements MembersInjector<SeriesActivity> {
  /**
   * Asked for a presenter on every injectMembers call.
   */
  private final Provider<SeriesPresenter> presenterProvider;

  public SeriesActivity_MembersInjector(Provider<SeriesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SeriesActivity> create(Provider<SeriesPresenter> presenterProvider) {
    return new SeriesActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SeriesActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SeriesActivity instance, SeriesPresenter presenter) {
    instance.presenter = presenter;
  }
}
