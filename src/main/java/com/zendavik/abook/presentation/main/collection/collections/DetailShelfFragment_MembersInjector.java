/*
 * Puts a DetailShelfPresenter into a DetailShelfFragment through Dagger's MembersInjector
 * contract. create wraps a Provider, and each injectMembers call takes one presenter from it with
 * get() and passes it to injectPresenter, which assigns the fragment's presenter field directly.
 * The static injectPresenter can also be called on its own with a presenter already in hand, which
 * skips the Provider.
 */
package com.zendavik.abook.presentation.main.collection.collections;

import com.zendavik.abook.presentation.main.collection.shelf.DetailShelfPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailShelfFragment_MembersInjector implements MembersInjector<DetailShelfFragment> {
  private final Provider<DetailShelfPresenter> presenterProvider;

  public DetailShelfFragment_MembersInjector(Provider<DetailShelfPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DetailShelfFragment> create(Provider<DetailShelfPresenter> presenterProvider) {
    return new DetailShelfFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DetailShelfFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(DetailShelfFragment instance, DetailShelfPresenter presenter) {
    instance.presenter = presenter;
  }
}
