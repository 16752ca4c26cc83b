/*
 * Dagger factory that builds an RxBillings from a Context and a PurchaseRepository, each taken
 * from its provider.
 */
package com.zendavik.abook.data.rxBillings;

import android.content.Context;

import com.zendavik.abook.data.repository.purchase.PurchaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RxBillings_Factory implements Factory<RxBillings> {
  private final Provider<Context> contextProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public RxBillings_Factory(Provider<Context> contextProvider, Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public RxBillings get() {
    // Both providers are asked on every get and each call builds a new RxBillings; any reuse comes
    // from the component's scoping, not from here.
    return newInstance(contextProvider.get(), purchaseRepositoryProvider.get());
  }

  public static RxBillings_Factory create(Provider<Context> contextProvider, Provider<PurchaseRepository> purchaseRepositoryProvider) {
    // Unlike the no-argument factories, create makes a new factory each time.
    return new RxBillings_Factory(contextProvider, purchaseRepositoryProvider);
  }

  public static RxBillings newInstance(Context context, PurchaseRepository purchaseRepository) {
    return new RxBillings(context, purchaseRepository);
  }
}
