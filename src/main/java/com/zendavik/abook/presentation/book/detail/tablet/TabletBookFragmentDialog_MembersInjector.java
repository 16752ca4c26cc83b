/*
 * Sets TabletBookFragmentDialog's presenter field from a provider. injectMembers takes one
 * presenter per call and passes it to injectPresenter, which assigns the field. The dialog asks
 * for injection in onViewCreated, before it touches the presenter.
 */
package com.zendavik.abook.presentation.book.detail.tablet;

import com.zendavik.abook.presentation.book.detail.BookPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletBookFragmentDialog_MembersInjector implements MembersInjector<TabletBookFragmentDialog> {
  private final Provider<BookPresenter> presenterProvider;

  public TabletBookFragmentDialog_MembersInjector(Provider<BookPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TabletBookFragmentDialog> create(Provider<BookPresenter> presenterProvider) {
    return new TabletBookFragmentDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TabletBookFragmentDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TabletBookFragmentDialog instance, BookPresenter presenter) {
    instance.presenter = presenter;
  }
}
