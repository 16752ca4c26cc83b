/*
 * Sets the presenter field of an existing MyBooksFragment. injectMembers asks the provider for a
 * MyBooksPresenter on each call and passes it to injectPresenter, which assigns the field directly
 * with no null check.
 */
package com.zendavik.abook.presentation.main.my_books;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyBooksFragment_MembersInjector implements MembersInjector<MyBooksFragment> {
  private final Provider<MyBooksPresenter> presenterProvider;

  public MyBooksFragment_MembersInjector(Provider<MyBooksPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MyBooksFragment> create(
      Provider<MyBooksPresenter> presenterProvider) {
    return new MyBooksFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MyBooksFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      MyBooksFragment instance, MyBooksPresenter presenter) {
    instance.presenter = presenter;
  }
}
