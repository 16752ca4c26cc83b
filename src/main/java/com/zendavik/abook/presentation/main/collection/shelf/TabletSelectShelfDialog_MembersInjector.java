/*
 * Gives TabletSelectShelfDialog its ShelfPresenter. The Provider is asked once per injectMembers
 * call, and the static injectPresenter assigns the field, either from there or directly with a
 * presenter the caller already has.
 */
package com.zendavik.abook.presentation.main.collection.shelf;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletSelectShelfDialog_MembersInjector implements MembersInjector<TabletSelectShelfDialog> {
  private final Provider<ShelfPresenter> presenterProvider;

  public TabletSelectShelfDialog_MembersInjector(Provider<ShelfPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TabletSelectShelfDialog> create(Provider<ShelfPresenter> presenterProvider) {
    return new TabletSelectShelfDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TabletSelectShelfDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TabletSelectShelfDialog instance, ShelfPresenter presenter) {
    instance.presenter = presenter;
  }
}
