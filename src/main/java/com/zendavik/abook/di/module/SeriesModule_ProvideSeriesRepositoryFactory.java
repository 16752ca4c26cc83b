/*
 * Assembles a SeriesRepository from a remote and a local SeriesStorage, each fetched from its
 * provider, through SeriesModule.provideSeriesRepository, and refuses a null result. get() routes
 * through the static helper, which code already holding both storages may call directly.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.series.SeriesRepository;
import com.zendavik.abook.data.repository.series.storage.SeriesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SeriesModule_ProvideSeriesRepositoryFactory implements Factory<SeriesRepository> {
  private final SeriesModule module;

  private final Provider<SeriesStorage.Remote> remoteSeriesProvider;

  private final Provider<SeriesStorage.Local> localSeriesProvider;

  public SeriesModule_ProvideSeriesRepositoryFactory(SeriesModule module,
      Provider<SeriesStorage.Remote> remoteSeriesProvider,
      Provider<SeriesStorage.Local> localSeriesProvider) {
    this.module = module;
    this.remoteSeriesProvider = remoteSeriesProvider;
    this.localSeriesProvider = localSeriesProvider;
  }

  @Override
  public SeriesRepository get() {
    // Remote is resolved before local because arguments evaluate left to right; both are fetched
    // fresh on every call since this class stores no repository.
    return provideSeriesRepository(module, remoteSeriesProvider.get(), localSeriesProvider.get());
  }

  public static SeriesModule_ProvideSeriesRepositoryFactory create(SeriesModule module,
      Provider<SeriesStorage.Remote> remoteSeriesProvider,
      Provider<SeriesStorage.Local> localSeriesProvider) {
    return new SeriesModule_ProvideSeriesRepositoryFactory(module, remoteSeriesProvider, localSeriesProvider);
  }

  public static SeriesRepository provideSeriesRepository(SeriesModule instance,
      SeriesStorage.Remote remote, SeriesStorage.Local local) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSeriesRepository(remote, local));
  }
}
