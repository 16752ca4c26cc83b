/*
 * Builds a MainPresenter from five dependencies: a devices repository, Api.Auth, Amazon, Prefs and
 * a purchase repository. Each get() call reads every provider once and passes the results to
 * newInstance. newInstance hands them to the constructor unchanged and in the same order, so each
 * call returns a new presenter. create wraps the five providers in a new factory.
 */
package com.zendavik.abook.presentation.main;

import com.zendavik.abook.Amazon;
import com.zendavik.abook.Prefs;
import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.devices.DevicesRepository;
import com.zendavik.abook.data.repository.purchase.PurchaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<DevicesRepository> devicesRepositoryProvider;

  private final Provider<Api.Auth> authApiProvider;

  private final Provider<Amazon> amazonProvider;

  private final Provider<Prefs> prefsProvider;

  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public MainPresenter_Factory(
      Provider<DevicesRepository> devicesRepositoryProvider,
      Provider<Api.Auth> authApiProvider,
      Provider<Amazon> amazonProvider,
      Provider<Prefs> prefsProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.devicesRepositoryProvider = devicesRepositoryProvider;
    this.authApiProvider = authApiProvider;
    this.amazonProvider = amazonProvider;
    this.prefsProvider = prefsProvider;
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public MainPresenter get() {
    // Arguments are evaluated left to right, so the providers are asked in field order; if one
    // throws, the later ones are never called and no presenter is returned.
    return newInstance(
        devicesRepositoryProvider.get(),
        authApiProvider.get(),
        amazonProvider.get(),
        prefsProvider.get(),
        purchaseRepositoryProvider.get());
  }

  public static MainPresenter_Factory create(
      Provider<DevicesRepository> devicesRepositoryProvider,
      Provider<Api.Auth> authApiProvider,
      Provider<Amazon> amazonProvider,
      Provider<Prefs> prefsProvider,
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new MainPresenter_Factory(
        devicesRepositoryProvider,
        authApiProvider,
        amazonProvider,
        prefsProvider,
        purchaseRepositoryProvider);
  }

  /**
   * Takes already-resolved values and does no provider lookup; get() is the only path in this
   * class that reads the providers.
   */
  public static MainPresenter newInstance(
      DevicesRepository devicesRepository,
      Api.Auth authApi,
      Amazon amazon,
      Prefs prefs,
      PurchaseRepository purchaseRepository) {
    return new MainPresenter(
        devicesRepository, authApi, amazon, prefs, purchaseRepository);
  }
}
