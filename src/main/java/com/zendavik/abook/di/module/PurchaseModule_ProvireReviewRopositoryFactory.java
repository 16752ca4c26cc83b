/*
 * Produces a PurchaseRepository from a single PurchaseStorage.Remote, obtained from its provider
 * and passed to PurchaseModule.provireReviewRopository. No local storage is involved, unlike the
 * other repository factories in this package. Each get() resolves the storage again and calls the
 * module again, and the result must not be null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.purchase.PurchaseRepository;
import com.zendavik.abook.data.repository.purchase.storage.PurchaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurchaseModule_ProvireReviewRopositoryFactory implements Factory<PurchaseRepository> {
  private final PurchaseModule module;

  /**
   * The repository's only dependency, read again on every get().
   */
  private final Provider<PurchaseStorage.Remote> storageProvider;

  public PurchaseModule_ProvireReviewRopositoryFactory(PurchaseModule module,
      Provider<PurchaseStorage.Remote> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public PurchaseRepository get() {
    return provireReviewRopository(module, storageProvider.get());
  }

  public static PurchaseModule_ProvireReviewRopositoryFactory create(PurchaseModule module,
      Provider<PurchaseStorage.Remote> storageProvider) {
    return new PurchaseModule_ProvireReviewRopositoryFactory(module, storageProvider);
  }

  /**
   * Lets a caller that already holds the remote storage build the repository directly. A null from
   * the module becomes a NullPointerException.
   */
  public static PurchaseRepository provireReviewRopository(PurchaseModule instance,
      PurchaseStorage.Remote storage) {
    return Preconditions.checkNotNullFromProvides(instance.provireReviewRopository(storage));
  }
}
