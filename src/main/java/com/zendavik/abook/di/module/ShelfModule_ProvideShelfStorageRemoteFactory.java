/*
 * Produces a ShelfStorage.Remote by passing the Api.Book from its provider to
 * ShelfModule.provideShelfStorageRemote, with a null check on the result.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShelfModule_ProvideShelfStorageRemoteFactory implements Factory<ShelfStorage.Remote> {
  private final ShelfModule module;

  /**
   * Typed as Api.Book, matching the parameter of provideShelfStorageRemote.
   */
  private final Provider<Api.Book> apiProvider;

  public ShelfModule_ProvideShelfStorageRemoteFactory(
      ShelfModule module, Provider<Api.Book> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public ShelfStorage.Remote get() {
    // No storage is cached, so each call resolves the api and runs the module method.
    return provideShelfStorageRemote(module, apiProvider.get());
  }

  public static ShelfModule_ProvideShelfStorageRemoteFactory create(
      ShelfModule module, Provider<Api.Book> apiProvider) {
    return new ShelfModule_ProvideShelfStorageRemoteFactory(module, apiProvider);
  }

  public static ShelfStorage.Remote provideShelfStorageRemote(ShelfModule instance, Api.Book api) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideShelfStorageRemote(api));
  }
}
