/*
 * Produces a SearchStorage.Remote by passing the Api.Search from its provider to
 * SearchModule.provideSearchStorageRemote and checking the result for null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.search.storage.SearchStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchModule_ProvideSearchStorageRemoteFactory implements Factory<SearchStorage.Remote> {
  private final SearchModule module;

  private final Provider<Api.Search> apiProvider;

  public SearchModule_ProvideSearchStorageRemoteFactory(
      SearchModule module, Provider<Api.Search> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public SearchStorage.Remote get() {
    // The api is looked up on every call, and this class holds no storage, so the module method
    // runs again each time.
    return provideSearchStorageRemote(module, apiProvider.get());
  }

  public static SearchModule_ProvideSearchStorageRemoteFactory create(
      SearchModule module, Provider<Api.Search> apiProvider) {
    return new SearchModule_ProvideSearchStorageRemoteFactory(module, apiProvider);
  }

  public static SearchStorage.Remote provideSearchStorageRemote(SearchModule instance,
      Api.Search api) {
    // A null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchStorageRemote(api));
  }
}
