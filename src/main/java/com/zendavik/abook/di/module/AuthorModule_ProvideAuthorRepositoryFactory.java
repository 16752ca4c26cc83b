/*
 * Assembles an AuthorRepository from three storages, each fetched from its own Provider at get()
 * time. They are passed in the same order to AuthorModule.provideAuthorRepository. Because Java
 * evaluates arguments left to right, get() resolves remote, then local, then series storage, and
 * an exception in one lookup means the later ones never run. The two author storage types match
 * what AuthorModule's storage functions return.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.author.AuthorRepository;
import com.zendavik.abook.data.repository.author.storage.AuthorStorage;
import com.zendavik.abook.data.repository.series.storage.SeriesStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthorModule_ProvideAuthorRepositoryFactory implements Factory<AuthorRepository> {
  private final AuthorModule module;

  private final Provider<AuthorStorage.Remote> remoteProvider;

  private final Provider<AuthorStorage.Local> localProvider;

  /**
   * Series storage is the one input that AuthorModule does not bind, so the graph has to obtain it
   * from another module.
   */
  private final Provider<SeriesStorage.Local> localSeriesProvider;

  public AuthorModule_ProvideAuthorRepositoryFactory(AuthorModule module, Provider<AuthorStorage.Remote> remoteProvider, Provider<AuthorStorage.Local> localProvider, Provider<SeriesStorage.Local> localSeriesProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
    this.localSeriesProvider = localSeriesProvider;
  }

  @Override
  public AuthorRepository get() {
    return provideAuthorRepository(module, remoteProvider.get(), localProvider.get(), localSeriesProvider.get());
  }

  public static AuthorModule_ProvideAuthorRepositoryFactory create(AuthorModule module, Provider<AuthorStorage.Remote> remoteProvider, Provider<AuthorStorage.Local> localProvider, Provider<SeriesStorage.Local> localSeriesProvider) {
    return new AuthorModule_ProvideAuthorRepositoryFactory(module, remoteProvider, localProvider, localSeriesProvider);
  }

  /**
   * A null repository from the module throws NullPointerException here.
   */
  public static AuthorRepository provideAuthorRepository(AuthorModule instance, AuthorStorage.Remote remote, AuthorStorage.Local local, SeriesStorage.Local localSeries) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorRepository(remote, local, localSeries));
  }
}
