/*
 * Builds a MyBooksPresenter from a book repository and a devices repository. Each get() asks both
 * providers for a value and forwards them through newInstance to the constructor, so every call
 * returns a new presenter. create builds the factory from two providers.
 */
package com.zendavik.abook.presentation.main.my_books;

import com.zendavik.abook.data.repository.book.BookRepository;
import com.zendavik.abook.data.repository.devices.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyBooksPresenter_Factory implements Factory<MyBooksPresenter> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public MyBooksPresenter_Factory(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public MyBooksPresenter get() {
    return newInstance(bookRepositoryProvider.get(), devicesRepositoryProvider.get());
  }

  public static MyBooksPresenter_Factory create(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new MyBooksPresenter_Factory(bookRepositoryProvider, devicesRepositoryProvider);
  }

  /**
   * Needs no providers, so a caller can build the presenter from values it already holds; the
   * arguments go to the constructor in the same order.
   */
  public static MyBooksPresenter newInstance(
      BookRepository bookRepository, DevicesRepository devicesRepository) {
    return new MyBooksPresenter(bookRepository, devicesRepository);
  }
}
