/*
 * Supplies Api.Auth by asking a Retrofit Provider for an instance and passing it to
 * AuthModule.provireAuthApi. Each get() repeats both steps, and a null result throws
 * NullPointerException.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthModule_ProvireAuthApiFactory implements Factory<Api.Auth> {
  private final AuthModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AuthModule_ProvireAuthApiFactory(AuthModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Auth get() {
    return provireAuthApi(module, retrofitProvider.get());
  }

  public static AuthModule_ProvireAuthApiFactory create(AuthModule module, Provider<Retrofit> retrofitProvider) {
    return new AuthModule_ProvireAuthApiFactory(module, retrofitProvider);
  }

  /**
   * This static entry lets a caller that already holds a Retrofit get the API without building a
   * factory.
   */
  public static Api.Auth provireAuthApi(AuthModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provireAuthApi(retrofit));
  }
}
