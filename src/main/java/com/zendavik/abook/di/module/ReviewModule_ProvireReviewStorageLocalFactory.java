/*
 * Yields ReviewStorage.Local by calling provireReviewStorageLocal on the held ReviewModule, which
 * constructs a new ReviewLocalStorage every time; nothing is cached here, so each get() gives a
 * separate object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.review.storage.ReviewStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReviewModule_ProvireReviewStorageLocalFactory implements Factory<ReviewStorage.Local> {
  private final ReviewModule module;

  public ReviewModule_ProvireReviewStorageLocalFactory(ReviewModule module) {
    this.module = module;
  }

  @Override
  public ReviewStorage.Local get() {
    return provireReviewStorageLocal(module);
  }

  public static ReviewModule_ProvireReviewStorageLocalFactory create(ReviewModule module) {
    return new ReviewModule_ProvireReviewStorageLocalFactory(module);
  }

  public static ReviewStorage.Local provireReviewStorageLocal(ReviewModule instance) {
    // A null result fails with a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provireReviewStorageLocal());
  }
}
