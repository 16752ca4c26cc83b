/*
 * Dagger factory that creates HoldBookWorker_AssistedFactory instances from a provider of the book
 * API.
 */
package com.zendavik.abook.data.repository.book;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HoldBookWorker_AssistedFactory_Factory implements Factory<HoldBookWorker_AssistedFactory> {
  private final Provider<Api.Book> apiProvider;

  public HoldBookWorker_AssistedFactory_Factory(Provider<Api.Book> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public HoldBookWorker_AssistedFactory get() {
    // Each get builds a new assisted factory and passes the provider itself, so the API is not
    // resolved here but at each worker creation.
    return newInstance(apiProvider);
  }

  public static HoldBookWorker_AssistedFactory_Factory create(Provider<Api.Book> apiProvider) {
    return new HoldBookWorker_AssistedFactory_Factory(apiProvider);
  }

  /**
   * Static entry for creating the assisted factory without going through a Factory instance.
   */
  public static HoldBookWorker_AssistedFactory newInstance(Provider<Api.Book> api) {
    return new HoldBookWorker_AssistedFactory(api);
  }
}
