/*
 * Dagger members injector for CollectionFragment: injectMembers fetches an ArchivePresenter from
 * the provider and assigns it to the fragment's presenter field through injectPresenter, which can
 * also set a presenter directly.
 */
package com.zendavik.abook.presentation.main.collection.collections;

import com.zendavik.abook.presentation.main.my_books.archive.ArchivePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionFragment_MembersInjector implements MembersInjector<CollectionFragment> {
  private final Provider<ArchivePresenter> presenterProvider;

  public CollectionFragment_MembersInjector(Provider<ArchivePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CollectionFragment> create(Provider<ArchivePresenter> presenterProvider) {
    return new CollectionFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CollectionFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(CollectionFragment instance, ArchivePresenter presenter) {
    instance.presenter = presenter;
  }
}
