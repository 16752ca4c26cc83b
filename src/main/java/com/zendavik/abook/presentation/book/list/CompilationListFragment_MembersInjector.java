/*
 * Sets the presenter field of a CompilationListFragment from a provider.
 */
package com.zendavik.abook.presentation.book.list;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompilationListFragment_MembersInjector implements MembersInjector<CompilationListFragment> {
  private final Provider<BookListPresenter> presenterProvider;

  public CompilationListFragment_MembersInjector(Provider<BookListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CompilationListFragment> create(Provider<BookListPresenter> presenterProvider) {
    return new CompilationListFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CompilationListFragment instance) {
    // Takes a value from the provider on each call, so whether fragments share a presenter depends
    // on the provider.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static, so the field can also be set without an injector instance.
   */
  public static void injectPresenter(CompilationListFragment instance, BookListPresenter presenter) {
    instance.presenter = presenter;
  }
}
