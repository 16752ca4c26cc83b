/*
 * Produces a GenreRepository by combining a remote and a local GenreStorage, each drawn from its
 * own provider, through GenreModule.provideGenreRepository. Nothing is cached, so each get()
 * resolves both storages and calls the module again. The result is null-checked before it is
 * returned.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.genre.GenreRepository;
import com.zendavik.abook.data.repository.genre.storage.GenreStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GenreModule_ProvideGenreRepositoryFactory implements Factory<GenreRepository> {
  private final GenreModule module;

  private final Provider<GenreStorage.Remote> remoteGenreProvider;

  private final Provider<GenreStorage.Local> localGenreProvider;

  public GenreModule_ProvideGenreRepositoryFactory(GenreModule module,
      Provider<GenreStorage.Remote> remoteGenreProvider,
      Provider<GenreStorage.Local> localGenreProvider) {
    this.module = module;
    this.remoteGenreProvider = remoteGenreProvider;
    this.localGenreProvider = localGenreProvider;
  }

  @Override
  public GenreRepository get() {
    // Arguments are evaluated left to right, so the remote storage is resolved first. A failure
    // there means the local provider is not called.
    return provideGenreRepository(module, remoteGenreProvider.get(), localGenreProvider.get());
  }

  public static GenreModule_ProvideGenreRepositoryFactory create(GenreModule module,
      Provider<GenreStorage.Remote> remoteGenreProvider,
      Provider<GenreStorage.Local> localGenreProvider) {
    return new GenreModule_ProvideGenreRepositoryFactory(module, remoteGenreProvider, localGenreProvider);
  }

  /**
   * Static path that takes the two storages directly. The module method runs once, and a null
   * result throws NullPointerException.
   */
  public static GenreRepository provideGenreRepository(GenreModule instance,
      GenreStorage.Remote remoteGenre, GenreStorage.Local localGenre) {
    return Preconditions.checkNotNullFromProvides(instance.provideGenreRepository(remoteGenre, localGenre));
  }
}
