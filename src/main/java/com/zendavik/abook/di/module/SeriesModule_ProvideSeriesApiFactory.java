/*
 * Makes the Api.Series service for injection from the Retrofit instance via
 * SeriesModule.provideSeriesApi, with a null check on what the module returns.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SeriesModule_ProvideSeriesApiFactory implements Factory<Api.Series> {
  private final SeriesModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SeriesModule_ProvideSeriesApiFactory(
      SeriesModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Series get() {
    // Retrofit is resolved first, so a throwing provider means provideSeriesApi never runs.
    return provideSeriesApi(module, retrofitProvider.get());
  }

  public static SeriesModule_ProvideSeriesApiFactory create(
      SeriesModule module, Provider<Retrofit> retrofitProvider) {
    return new SeriesModule_ProvideSeriesApiFactory(module, retrofitProvider);
  }

  public static Api.Series provideSeriesApi(SeriesModule instance, Retrofit retrofit) {
    // Usable without a factory by code already holding a Retrofit; throws a NullPointerException
    // on a null result.
    return Preconditions.checkNotNullFromProvides(instance.provideSeriesApi(retrofit));
  }
}
