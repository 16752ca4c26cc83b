/*
 * Dagger members injector for CompilationBookActivity: injectMembers takes one BookListPresenter
 * from the provider and stores it in the activity's presenter field through injectPresenter.
 */
package com.zendavik.abook.presentation.book.list;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompilationBookActivity_MembersInjector implements MembersInjector<CompilationBookActivity> {
  private final Provider<BookListPresenter> presenterProvider;

  public CompilationBookActivity_MembersInjector(Provider<BookListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CompilationBookActivity> create(Provider<BookListPresenter> presenterProvider) {
    return new CompilationBookActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CompilationBookActivity instance) {
    // The provider is asked on every call, so the binding behind it decides whether the activity
    // gets a shared or a new presenter.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(CompilationBookActivity instance, BookListPresenter presenter) {
    instance.presenter = presenter;
  }
}
