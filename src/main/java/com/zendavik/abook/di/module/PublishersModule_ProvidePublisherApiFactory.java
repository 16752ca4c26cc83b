/*
 * Builds the Api.Publisher service from a Retrofit drawn from its provider, via
 * PublishersModule.providePublisherApi. Every get() repeats this without caching, and the result
 * is checked for null before it is returned.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PublishersModule_ProvidePublisherApiFactory implements Factory<Api.Publisher> {
  private final PublishersModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PublishersModule_ProvidePublisherApiFactory(PublishersModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Publisher get() {
    return providePublisherApi(module, retrofitProvider.get());
  }

  public static PublishersModule_ProvidePublisherApiFactory create(PublishersModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PublishersModule_ProvidePublisherApiFactory(module, retrofitProvider);
  }

  /**
   * Shared by get() and by any caller that already holds a Retrofit. A null service from the
   * module throws NullPointerException.
   */
  public static Api.Publisher providePublisherApi(PublishersModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providePublisherApi(retrofit));
  }
}
