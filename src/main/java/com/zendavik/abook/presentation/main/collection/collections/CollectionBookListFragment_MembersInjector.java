/*
 * Fills a CollectionBookListFragment's presenter field through Dagger's MembersInjector contract,
 * drawing a fresh value from the held Provider on each injectMembers call and assigning it through
 * the static injectPresenter helper.
 */
package com.zendavik.abook.presentation.main.collection.collections;

import com.zendavik.abook.presentation.main.collection.CollectionBookPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CollectionBookListFragment_MembersInjector implements MembersInjector<CollectionBookListFragment> {
  private final Provider<CollectionBookPresenter> presenterProvider;

  public CollectionBookListFragment_MembersInjector(Provider<CollectionBookPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CollectionBookListFragment> create(
      Provider<CollectionBookPresenter> presenterProvider) {
    return new CollectionBookListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CollectionBookListFragment instance) {
    // Calls get() once per injection, so the provider's own scoping decides whether fragments
    // share one presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the field directly without null checks, so the fragment's presenter field must not be
   * private.
   */
  public static void injectPresenter(
      CollectionBookListFragment instance, CollectionBookPresenter presenter) {
    instance.presenter = presenter;
  }
}
