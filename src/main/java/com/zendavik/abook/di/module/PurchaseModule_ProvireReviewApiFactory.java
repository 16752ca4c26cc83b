/*
 * Builds the Api.Purchase service by taking a Retrofit from its provider and passing it to
 * PurchaseModule.provireReviewApi. Each get() fetches Retrofit again and null-checks the service
 * the module returns.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PurchaseModule_ProvireReviewApiFactory implements Factory<Api.Purchase> {
  private final PurchaseModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PurchaseModule_ProvireReviewApiFactory(PurchaseModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Purchase get() {
    return provireReviewApi(module, retrofitProvider.get());
  }

  public static PurchaseModule_ProvireReviewApiFactory create(PurchaseModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PurchaseModule_ProvireReviewApiFactory(module, retrofitProvider);
  }

  /**
   * Returns the module's Api.Purchase unchanged once it has passed the null check. A null result
   * throws NullPointerException.
   */
  public static Api.Purchase provireReviewApi(PurchaseModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provireReviewApi(retrofit));
  }
}
