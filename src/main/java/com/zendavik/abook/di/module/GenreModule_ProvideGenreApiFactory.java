/*
 * Builds the Api.Genre service by taking a Retrofit from its provider and handing it to
 * GenreModule.provideGenreApi. Every get() repeats both steps, and a null service from the module
 * is rejected.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class GenreModule_ProvideGenreApiFactory implements Factory<Api.Genre> {
  private final GenreModule module;

  private final Provider<Retrofit> retrofitProvider;

  public GenreModule_ProvideGenreApiFactory(GenreModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Genre get() {
    return provideGenreApi(module, retrofitProvider.get());
  }

  public static GenreModule_ProvideGenreApiFactory create(GenreModule module,
      Provider<Retrofit> retrofitProvider) {
    return new GenreModule_ProvideGenreApiFactory(module, retrofitProvider);
  }

  /**
   * Callers holding a Retrofit can use this directly. A null return from the module becomes a
   * NullPointerException here.
   */
  public static Api.Genre provideGenreApi(GenreModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideGenreApi(retrofit));
  }
}
