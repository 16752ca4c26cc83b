/*
 * Hands out SearchStorage.Local by calling the held SearchModule, which builds a new
 * SearchLocalStorage each time; the factory keeps no instance, so every get() returns a separate
 * object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.search.storage.SearchStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchModule_ProvideSearchStorageLocalFactory implements Factory<SearchStorage.Local> {
  private final SearchModule module;

  public SearchModule_ProvideSearchStorageLocalFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public SearchStorage.Local get() {
    return provideSearchStorageLocal(module);
  }

  public static SearchModule_ProvideSearchStorageLocalFactory create(SearchModule module) {
    return new SearchModule_ProvideSearchStorageLocalFactory(module);
  }

  public static SearchStorage.Local provideSearchStorageLocal(SearchModule instance) {
    // A null from the module triggers a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchStorageLocal());
  }
}
