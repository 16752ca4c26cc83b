/*
 * Produces Api.Book by passing a Retrofit from its Provider to BookModule.provideBookApi, which
 * calls Retrofit.create for that interface. Each get() repeats the lookup and the create call, and
 * a null result throws NullPointerException.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class BookModule_ProvideBookApiFactory implements Factory<Api.Book> {
  private final BookModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BookModule_ProvideBookApiFactory(BookModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Book get() {
    return provideBookApi(module, retrofitProvider.get());
  }

  public static BookModule_ProvideBookApiFactory create(BookModule module, Provider<Retrofit> retrofitProvider) {
    return new BookModule_ProvideBookApiFactory(module, retrofitProvider);
  }

  /**
   * This static entry serves callers that already hold a Retrofit instance.
   */
  public static Api.Book provideBookApi(BookModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookApi(retrofit));
  }
}
