/*
 * Sets BookListActivity's presenter field from a provider. injectMembers takes one presenter per
 * call and passes it to injectPresenter, which assigns the field and can also be called on its own
 * with a given presenter.
 */
package com.zendavik.abook.presentation.book.list;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookListActivity_MembersInjector implements MembersInjector<BookListActivity> {
  private final Provider<BookListPresenter> presenterProvider;

  public BookListActivity_MembersInjector(Provider<BookListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BookListActivity> create(Provider<BookListPresenter> presenterProvider) {
    return new BookListActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BookListActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(BookListActivity instance, BookListPresenter presenter) {
    instance.presenter = presenter;
  }
}
