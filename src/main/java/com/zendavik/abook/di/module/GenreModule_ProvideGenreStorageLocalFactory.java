/*
 * Hands out GenreStorage.Local by calling the held GenreModule; since that method builds a new
 * GenreLocalStorage and this factory caches nothing, every get() returns a distinct object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.genre.storage.GenreStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GenreModule_ProvideGenreStorageLocalFactory implements Factory<GenreStorage.Local> {
  private final GenreModule module;

  public GenreModule_ProvideGenreStorageLocalFactory(GenreModule module) {
    this.module = module;
  }

  @Override
  public GenreStorage.Local get() {
    return provideGenreStorageLocal(module);
  }

  public static GenreModule_ProvideGenreStorageLocalFactory create(GenreModule module) {
    return new GenreModule_ProvideGenreStorageLocalFactory(module);
  }

  public static GenreStorage.Local provideGenreStorageLocal(GenreModule instance) {
    // A null result would fail here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGenreStorageLocal());
  }
}
