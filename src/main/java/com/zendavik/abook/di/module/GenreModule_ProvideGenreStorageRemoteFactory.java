/*
 * Supplies a GenreStorage.Remote by taking an Api.Genre from its provider and passing it to
 * GenreModule.provideGenreStorageRemote. The provider is queried on every get(), and the module's
 * result must not be null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.genre.storage.GenreStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GenreModule_ProvideGenreStorageRemoteFactory implements Factory<GenreStorage.Remote> {
  private final GenreModule module;

  private final Provider<Api.Genre> apiProvider;

  public GenreModule_ProvideGenreStorageRemoteFactory(GenreModule module,
      Provider<Api.Genre> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public GenreStorage.Remote get() {
    return provideGenreStorageRemote(module, apiProvider.get());
  }

  public static GenreModule_ProvideGenreStorageRemoteFactory create(GenreModule module,
      Provider<Api.Genre> apiProvider) {
    return new GenreModule_ProvideGenreStorageRemoteFactory(module, apiProvider);
  }

  /**
   * Lets a caller that already has an Api.Genre build the storage without a factory. A null from
   * the module raises NullPointerException.
   */
  public static GenreStorage.Remote provideGenreStorageRemote(GenreModule instance, Api.Genre api) {
    return Preconditions.checkNotNullFromProvides(instance.provideGenreStorageRemote(api));
  }
}
