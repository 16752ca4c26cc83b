/*
 * Supplies a PurchaseStorage.Remote by handing an Api.Purchase from its provider to the module's
 * provireReviewStorageRemote method and refusing a null result.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.purchase.storage.PurchaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PurchaseModule_ProvireReviewStorageRemoteFactory implements Factory<PurchaseStorage.Remote> {
  private final PurchaseModule module;

  private final Provider<Api.Purchase> apiProvider;

  public PurchaseModule_ProvireReviewStorageRemoteFactory(
      PurchaseModule module, Provider<Api.Purchase> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public PurchaseStorage.Remote get() {
    // Nothing is cached here, so each get() pulls a fresh api from the provider and runs the
    // module method again.
    return provireReviewStorageRemote(module, apiProvider.get());
  }

  public static PurchaseModule_ProvireReviewStorageRemoteFactory create(
      PurchaseModule module, Provider<Api.Purchase> apiProvider) {
    return new PurchaseModule_ProvireReviewStorageRemoteFactory(module, apiProvider);
  }

  public static PurchaseStorage.Remote provireReviewStorageRemote(PurchaseModule instance,
      Api.Purchase api) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provireReviewStorageRemote(api));
  }
}
