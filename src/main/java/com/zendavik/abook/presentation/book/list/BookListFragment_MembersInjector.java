/*
 * Sets BookListFragment's presenter field from a provider. Each injectMembers call takes one
 * presenter from the provider and passes it to injectPresenter, which writes the field directly.
 */
package com.zendavik.abook.presentation.book.list;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookListFragment_MembersInjector implements MembersInjector<BookListFragment> {
  private final Provider<BookListPresenter> presenterProvider;

  public BookListFragment_MembersInjector(Provider<BookListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BookListFragment> create(Provider<BookListPresenter> presenterProvider) {
    return new BookListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BookListFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(BookListFragment instance, BookListPresenter presenter) {
    instance.presenter = presenter;
  }
}
