/*
 * Builds a HomePresenter from one BookRepository provider: each get() reads the provider and
 * passes the value to the constructor through newInstance, giving a new presenter per call. create
 * wraps a provider in a new factory.
 */
package com.zendavik.abook.presentation.main.home;

import com.zendavik.abook.data.repository.book.BookRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final Provider<BookRepository> bookRepositoryProvider;

  public HomePresenter_Factory(Provider<BookRepository> bookRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
  }

  @Override
  public HomePresenter get() {
    return newInstance(bookRepositoryProvider.get());
  }

  public static HomePresenter_Factory create(
      Provider<BookRepository> bookRepositoryProvider) {
    return new HomePresenter_Factory(bookRepositoryProvider);
  }

  public static HomePresenter newInstance(BookRepository bookRepository) {
    return new HomePresenter(bookRepository);
  }
}
