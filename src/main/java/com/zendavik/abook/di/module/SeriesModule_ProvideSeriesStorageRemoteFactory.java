/*
 * Produces a SeriesStorage.Remote by feeding the Api.Series from its provider into
 * SeriesModule.provideSeriesStorageRemote and checking the result for null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.series.storage.SeriesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SeriesModule_ProvideSeriesStorageRemoteFactory implements Factory<SeriesStorage.Remote> {
  private final SeriesModule module;

  /**
   * Resolved lazily, only when get() runs.
   */
  private final Provider<Api.Series> apiProvider;

  public SeriesModule_ProvideSeriesStorageRemoteFactory(
      SeriesModule module, Provider<Api.Series> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public SeriesStorage.Remote get() {
    // Each get() resolves the api and calls the module anew; this factory holds no instance.
    return provideSeriesStorageRemote(module, apiProvider.get());
  }

  public static SeriesModule_ProvideSeriesStorageRemoteFactory create(
      SeriesModule module, Provider<Api.Series> apiProvider) {
    return new SeriesModule_ProvideSeriesStorageRemoteFactory(module, apiProvider);
  }

  public static SeriesStorage.Remote provideSeriesStorageRemote(SeriesModule instance,
      Api.Series api) {
    // Throws a NullPointerException when provideSeriesStorageRemote returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSeriesStorageRemote(api));
  }
}
