/*
 * Dagger members injector that fills ArchiveFragment's presenter field: injectMembers takes an
 * ArchivePresenter from the provider and stores it through injectPresenter.
 */
package com.zendavik.abook.presentation.main.my_books.archive;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ArchiveFragment_MembersInjector implements MembersInjector<ArchiveFragment> {
  private final Provider<ArchivePresenter> presenterProvider;

  public ArchiveFragment_MembersInjector(Provider<ArchivePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ArchiveFragment> create(Provider<ArchivePresenter> presenterProvider) {
    return new ArchiveFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ArchiveFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ArchiveFragment instance, ArchivePresenter presenter) {
    // The direct field write works because a Kotlin lateinit property exposes its backing field
    // with the property's visibility.
    instance.presenter = presenter;
  }
}
