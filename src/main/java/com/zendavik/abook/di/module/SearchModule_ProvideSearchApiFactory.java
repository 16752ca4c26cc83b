/*
 * Creates the Api.Search service for injection by giving the Retrofit instance to
 * SearchModule.provideSearchApi and refusing a null return.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SearchModule_ProvideSearchApiFactory implements Factory<Api.Search> {
  private final SearchModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SearchModule_ProvideSearchApiFactory(
      SearchModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Search get() {
    // This class keeps no copy of the api, so each call fetches Retrofit and reaches the module
    // again.
    return provideSearchApi(module, retrofitProvider.get());
  }

  public static SearchModule_ProvideSearchApiFactory create(
      SearchModule module, Provider<Retrofit> retrofitProvider) {
    return new SearchModule_ProvideSearchApiFactory(module, retrofitProvider);
  }

  public static Api.Search provideSearchApi(SearchModule instance, Retrofit retrofit) {
    // Throws a NullPointerException if provideSearchApi returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchApi(retrofit));
  }
}
