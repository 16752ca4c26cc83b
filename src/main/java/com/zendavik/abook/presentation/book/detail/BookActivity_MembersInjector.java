/*
 * Sets BookActivity's presenter field. injectMembers takes a value from the provider on each call
 * and passes it to injectPresenter, which assigns the field directly and can also be called on its
 * own.
 */
package com.zendavik.abook.presentation.book.detail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookActivity_MembersInjector implements MembersInjector<BookActivity> {
  private final Provider<BookPresenter> presenterProvider;

  public BookActivity_MembersInjector(Provider<BookPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BookActivity> create(Provider<BookPresenter> presenterProvider) {
    return new BookActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BookActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(BookActivity instance, BookPresenter presenter) {
    instance.presenter = presenter;
  }
}
