/*
 * Injects a ShelfPresenter into SelectShelfFragment. It stores a Provider at construction, calls
 * get() on it once per injectMembers, and assigns the result through the static injectPresenter,
 * which can also be used directly with an existing presenter.
 */
package com.zendavik.abook.presentation.main.collection.shelf;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelectShelfFragment_MembersInjector implements MembersInjector<SelectShelfFragment> {
  private final Provider<ShelfPresenter> presenterProvider;

  public SelectShelfFragment_MembersInjector(Provider<ShelfPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SelectShelfFragment> create(Provider<ShelfPresenter> presenterProvider) {
    return new SelectShelfFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SelectShelfFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SelectShelfFragment instance, ShelfPresenter presenter) {
    instance.presenter = presenter;
  }
}
