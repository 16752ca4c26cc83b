/*
 * Builds BookStorage.Remote from two inputs, the Api.Book and RxBillings. Each is pulled from its
 * Provider inside get() and passed in that order to BookModule.provideBookStorageRemote. Arguments
 * are evaluated left to right, so the API is resolved before billing. If the API lookup throws,
 * RxBillings is never requested.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.book.storage.BookStorage;
import com.zendavik.abook.data.rxBillings.RxBillings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookModule_ProvideBookStorageRemoteFactory implements Factory<BookStorage.Remote> {
  private final BookModule module;

  private final Provider<Api.Book> apiProvider;

  /**
   * RxBillings is not bound in BookModule, so another module in the graph must provide it.
   */
  private final Provider<RxBillings> rxBillingsProvider;

  public BookModule_ProvideBookStorageRemoteFactory(BookModule module, Provider<Api.Book> apiProvider, Provider<RxBillings> rxBillingsProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.rxBillingsProvider = rxBillingsProvider;
  }

  @Override
  public BookStorage.Remote get() {
    return provideBookStorageRemote(module, apiProvider.get(), rxBillingsProvider.get());
  }

  public static BookModule_ProvideBookStorageRemoteFactory create(BookModule module, Provider<Api.Book> apiProvider, Provider<RxBillings> rxBillingsProvider) {
    return new BookModule_ProvideBookStorageRemoteFactory(module, apiProvider, rxBillingsProvider);
  }

  /**
   * A null storage from the module throws NullPointerException here.
   */
  public static BookStorage.Remote provideBookStorageRemote(BookModule instance, Api.Book api, RxBillings rxBillings) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookStorageRemote(api, rxBillings));
  }
}
