/*
 * Turns the Api.Review service into a ReviewStorage.Remote through
 * ReviewModule.provireReviewStorageRemote, fetching the api on each request and checking the
 * result for null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.review.storage.ReviewStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReviewModule_ProvireReviewStorageRemoteFactory implements Factory<ReviewStorage.Remote> {
  private final ReviewModule module;

  private final Provider<Api.Review> apiProvider;

  public ReviewModule_ProvireReviewStorageRemoteFactory(
      ReviewModule module, Provider<Api.Review> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public ReviewStorage.Remote get() {
    // No result is kept, so every get() invokes the module method with whatever api the provider
    // returns at that moment.
    return provireReviewStorageRemote(module, apiProvider.get());
  }

  public static ReviewModule_ProvireReviewStorageRemoteFactory create(
      ReviewModule module, Provider<Api.Review> apiProvider) {
    return new ReviewModule_ProvireReviewStorageRemoteFactory(module, apiProvider);
  }

  public static ReviewStorage.Remote provireReviewStorageRemote(ReviewModule instance,
      Api.Review api) {
    // Throws a NullPointerException when the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.provireReviewStorageRemote(api));
  }
}
