/*
 * Assembles a ReviewRepository from a remote and a local ReviewStorage, each taken from its own
 * provider, by calling ReviewModule.provireReviewRopository and rejecting null. get() and the
 * static helper share one path, so code that already holds both storages can call the helper
 * without building a factory.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.review.ReviewRepository;
import com.zendavik.abook.data.repository.review.storage.ReviewStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReviewModule_ProvireReviewRopositoryFactory implements Factory<ReviewRepository> {
  private final ReviewModule module;

  private final Provider<ReviewStorage.Remote> storageProvider;

  private final Provider<ReviewStorage.Local> localProvider;

  public ReviewModule_ProvireReviewRopositoryFactory(ReviewModule module,
      Provider<ReviewStorage.Remote> storageProvider,
      Provider<ReviewStorage.Local> localProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.localProvider = localProvider;
  }

  @Override
  public ReviewRepository get() {
    // Java evaluates arguments left to right, so the remote storage is resolved before the local
    // one; a failure in the first skips the second and the module call.
    return provireReviewRopository(module, storageProvider.get(), localProvider.get());
  }

  public static ReviewModule_ProvireReviewRopositoryFactory create(ReviewModule module,
      Provider<ReviewStorage.Remote> storageProvider,
      Provider<ReviewStorage.Local> localProvider) {
    return new ReviewModule_ProvireReviewRopositoryFactory(module, storageProvider, localProvider);
  }

  public static ReviewRepository provireReviewRopository(ReviewModule instance,
      ReviewStorage.Remote storage, ReviewStorage.Local local) {
    return Preconditions.checkNotNullFromProvides(instance.provireReviewRopository(storage, local));
  }
}
