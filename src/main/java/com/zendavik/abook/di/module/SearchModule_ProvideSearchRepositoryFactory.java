/*
 * Builds a SearchRepository by drawing a remote search storage, a local search storage and a local
 * genre storage from their providers and handing all three to
 * SearchModule.provideSearchRepository, rejecting a null result. The constructor and create() only
 * store the module and providers; no storage is resolved until get() is called.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.genre.storage.GenreStorage;
import com.zendavik.abook.data.repository.search.SearchRepository;
import com.zendavik.abook.data.repository.search.storage.SearchStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchRepositoryFactory implements Factory<SearchRepository> {
  private final SearchModule module;

  /**
   * Resolved first in get() and passed as remoteSearch.
   */
  private final Provider<SearchStorage.Remote> remoteCompilationProvider;

  private final Provider<SearchStorage.Local> localCompilationProvider;

  /**
   * Feeds the localGenre parameter, the third argument to the module.
   */
  private final Provider<GenreStorage.Local> localGenreProvider;

  public SearchModule_ProvideSearchRepositoryFactory(SearchModule module,
      Provider<SearchStorage.Remote> remoteCompilationProvider,
      Provider<SearchStorage.Local> localCompilationProvider,
      Provider<GenreStorage.Local> localGenreProvider) {
    this.module = module;
    this.remoteCompilationProvider = remoteCompilationProvider;
    this.localCompilationProvider = localCompilationProvider;
    this.localGenreProvider = localGenreProvider;
  }

  @Override
  public SearchRepository get() {
    // Arguments resolve left to right: remote, then local search, then local genre; if one
    // provider throws, the later ones and the module call are skipped.
    return provideSearchRepository(module, remoteCompilationProvider.get(), localCompilationProvider.get(), localGenreProvider.get());
  }

  public static SearchModule_ProvideSearchRepositoryFactory create(SearchModule module,
      Provider<SearchStorage.Remote> remoteCompilationProvider,
      Provider<SearchStorage.Local> localCompilationProvider,
      Provider<GenreStorage.Local> localGenreProvider) {
    return new SearchModule_ProvideSearchRepositoryFactory(module, remoteCompilationProvider, localCompilationProvider, localGenreProvider);
  }

  public static SearchRepository provideSearchRepository(SearchModule instance,
      SearchStorage.Remote remoteSearch, SearchStorage.Local localSearch,
      GenreStorage.Local localGenre) {
    return Preconditions.checkNotNullFromProvides(instance.provideSearchRepository(remoteSearch, localSearch, localGenre));
  }
}
