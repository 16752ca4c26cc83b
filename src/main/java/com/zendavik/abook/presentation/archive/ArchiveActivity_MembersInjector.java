/*
 * Dagger members injector that sets ArchiveActivity.presenter from a Provider. injectMembers asks
 * the provider for a value on each call and hands it to the static injectPresenter, which can also
 * be called directly with a ready presenter.
 */
package com.zendavik.abook.presentation.archive;

import com.zendavik.abook.presentation.main.my_books.archive.ArchivePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArchiveActivity_MembersInjector implements MembersInjector<ArchiveActivity> {
  private final Provider<ArchivePresenter> presenterProvider;

  public ArchiveActivity_MembersInjector(Provider<ArchivePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ArchiveActivity> create(Provider<ArchivePresenter> presenterProvider) {
    return new ArchiveActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ArchiveActivity instance) {
    // get() runs at injection time, so whether each activity gets a new presenter depends on the
    // provider.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ArchiveActivity instance, ArchivePresenter presenter) {
    instance.presenter = presenter;
  }
}
