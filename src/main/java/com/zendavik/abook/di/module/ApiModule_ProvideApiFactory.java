/*
 * Dagger factory for the Retrofit instance: get takes the client from its provider and calls the
 * module's provideApi.
 */
package com.zendavik.abook.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class ApiModule_ProvideApiFactory implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  public ApiModule_ProvideApiFactory(ApiModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // Getting the client first means provideHttpClient has run and set the base URL before
    // provideApi reads it.
    return provideApi(module, clientProvider.get());
  }

  public static ApiModule_ProvideApiFactory create(ApiModule module, Provider<OkHttpClient> clientProvider) {
    return new ApiModule_ProvideApiFactory(module, clientProvider);
  }

  public static Retrofit provideApi(ApiModule instance, OkHttpClient client) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideApi(client));
  }
}
