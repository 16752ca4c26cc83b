/*
 * Supplies SeriesStorage.Local by invoking provideSeriesStorageLocal on the held SeriesModule,
 * which constructs a new SeriesLocalStorage per call; this factory caches nothing, so each get()
 * hands out a distinct object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.series.storage.SeriesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SeriesModule_ProvideSeriesStorageLocalFactory implements Factory<SeriesStorage.Local> {
  private final SeriesModule module;

  public SeriesModule_ProvideSeriesStorageLocalFactory(SeriesModule module) {
    this.module = module;
  }

  @Override
  public SeriesStorage.Local get() {
    return provideSeriesStorageLocal(module);
  }

  public static SeriesModule_ProvideSeriesStorageLocalFactory create(SeriesModule module) {
    return new SeriesModule_ProvideSeriesStorageLocalFactory(module);
  }

  public static SeriesStorage.Local provideSeriesStorageLocal(SeriesModule instance) {
    // Fails with a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSeriesStorageLocal());
  }
}
