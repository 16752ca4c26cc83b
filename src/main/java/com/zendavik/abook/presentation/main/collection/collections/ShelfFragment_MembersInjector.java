/*
 * Fills the presenter field of a ShelfFragment with a ShelfPresenter. The Provider is kept from
 * construction, and injectMembers asks it for an instance on every call before handing it to the
 * static injectPresenter. injectPresenter writes the field without any check, so a null presenter
 * would be stored as given.
 */
package com.zendavik.abook.presentation.main.collection.collections;

import com.zendavik.abook.presentation.main.collection.shelf.ShelfPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShelfFragment_MembersInjector implements MembersInjector<ShelfFragment> {
  private final Provider<ShelfPresenter> presenterProvider;

  public ShelfFragment_MembersInjector(Provider<ShelfPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ShelfFragment> create(Provider<ShelfPresenter> presenterProvider) {
    return new ShelfFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ShelfFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ShelfFragment instance, ShelfPresenter presenter) {
    instance.presenter = presenter;
  }
}
