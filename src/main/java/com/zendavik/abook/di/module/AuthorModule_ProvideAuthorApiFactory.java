/*
 * Turns a Retrofit instance into Api.Author through AuthorModule.provideAuthorApi. The Retrofit
 * Provider is consulted only when get() runs, so constructing the factory triggers nothing. Each
 * get() makes a new module call and rejects a null result with NullPointerException.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthorModule_ProvideAuthorApiFactory implements Factory<Api.Author> {
  private final AuthorModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AuthorModule_ProvideAuthorApiFactory(AuthorModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Author get() {
    return provideAuthorApi(module, retrofitProvider.get());
  }

  public static AuthorModule_ProvideAuthorApiFactory create(AuthorModule module, Provider<Retrofit> retrofitProvider) {
    return new AuthorModule_ProvideAuthorApiFactory(module, retrofitProvider);
  }

  /**
   * A caller that already has a Retrofit can use this without a factory instance.
   */
  public static Api.Author provideAuthorApi(AuthorModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorApi(retrofit));
  }
}
