/*
 * Builds the Api.Review service for injection by asking ReviewModule.provireReviewApi to make it
 * from the Retrofit instance, with a null check on the result.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ReviewModule_ProvireReviewApiFactory implements Factory<Api.Review> {
  private final ReviewModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ReviewModule_ProvireReviewApiFactory(
      ReviewModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Review get() {
    // The Retrofit is resolved before the module method runs, so if its provider throws,
    // provireReviewApi is never called.
    return provireReviewApi(module, retrofitProvider.get());
  }

  public static ReviewModule_ProvireReviewApiFactory create(
      ReviewModule module, Provider<Retrofit> retrofitProvider) {
    return new ReviewModule_ProvireReviewApiFactory(module, retrofitProvider);
  }

  public static Api.Review provireReviewApi(ReviewModule instance, Retrofit retrofit) {
    // A null from the module raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provireReviewApi(retrofit));
  }
}
