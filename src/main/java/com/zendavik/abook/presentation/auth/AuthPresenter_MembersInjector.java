/*
 * Dagger members injector for AuthPresenter's one field dependency; injectMembers takes a value
 * from the provider and passes it to the static injector method, which AuthPresenter_Factory calls
 * directly after construction.
 */
package com.zendavik.abook.presentation.auth;

import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthPresenter_MembersInjector implements MembersInjector<AuthPresenter> {
  private final Provider<AppsFlyerManager> appsFlyerManagerProvider;

  public AuthPresenter_MembersInjector(Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
  }

  public static MembersInjector<AuthPresenter> create(Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    return new AuthPresenter_MembersInjector(appsFlyerManagerProvider);
  }

  @Override
  public void injectMembers(AuthPresenter instance) {
    // The provider is asked on every injection, so the value's lifetime follows its scope.
    injectAppsFlyerManager(instance, appsFlyerManagerProvider.get());
  }

  public static void injectAppsFlyerManager(AuthPresenter instance, AppsFlyerManager appsFlyerManager) {
    instance.appsFlyerManager = appsFlyerManager;
  }
}
