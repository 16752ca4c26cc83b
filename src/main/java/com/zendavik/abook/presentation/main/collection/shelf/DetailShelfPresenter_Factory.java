/*
 * Builds a DetailShelfPresenter from a book repository and a devices repository. get() reads both
 * providers on every call and forwards the values through newInstance to the constructor, so each
 * call returns a new presenter. create builds the factory from the same two providers.
 */
package com.zendavik.abook.presentation.main.collection.shelf;

import com.zendavik.abook.data.repository.book.BookRepository;
import com.zendavik.abook.data.repository.devices.DevicesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailShelfPresenter_Factory implements Factory<DetailShelfPresenter> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  public DetailShelfPresenter_Factory(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
  }

  @Override
  public DetailShelfPresenter get() {
    // The book repository provider is asked before the devices provider, because Java evaluates
    // arguments left to right.
    return newInstance(bookRepositoryProvider.get(), devicesRepositoryProvider.get());
  }

  public static DetailShelfPresenter_Factory create(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider) {
    return new DetailShelfPresenter_Factory(bookRepositoryProvider, devicesRepositoryProvider);
  }

  public static DetailShelfPresenter newInstance(
      BookRepository bookRepository, DevicesRepository devicesRepository) {
    return new DetailShelfPresenter(bookRepository, devicesRepository);
  }
}
