/*
 * Dagger members injector for StoriesActivity: injectMembers asks its provider for a
 * StoriesPresenter and stores it in the activity's lateinit presenter field, which onCreate needs
 * filled before it attaches the presenter.
 */
package com.zendavik.abook.presentation.stories;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoriesActivity_MembersInjector implements MembersInjector<StoriesActivity> {
  private final Provider<StoriesPresenter> presenterProvider;

  public StoriesActivity_MembersInjector(Provider<StoriesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<StoriesActivity> create(Provider<StoriesPresenter> presenterProvider) {
    return new StoriesActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(StoriesActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(StoriesActivity instance, StoriesPresenter presenter) {
    instance.presenter = presenter;
  }
}
