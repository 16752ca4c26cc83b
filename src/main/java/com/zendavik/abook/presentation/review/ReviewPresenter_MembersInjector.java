/*
 * Dagger members injector for ReviewPresenter: injectMembers takes an appsFlyerManager from its
 * provider and assigns the presenter's lateinit field. The static injectAppsFlyerManager is also
 * what ReviewPresenter_Factory calls right after constructing a presenter.
 */
package com.zendavik.abook.presentation.review;

import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReviewPresenter_MembersInjector implements MembersInjector<ReviewPresenter> {
  private final Provider<AppsFlyerManager> appsFlyerManagerProvider;

  public ReviewPresenter_MembersInjector(Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
  }

  public static MembersInjector<ReviewPresenter> create(Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    return new ReviewPresenter_MembersInjector(appsFlyerManagerProvider);
  }

  @Override
  public void injectMembers(ReviewPresenter instance) {
    injectAppsFlyerManager(instance, appsFlyerManagerProvider.get());
  }

  public static void injectAppsFlyerManager(ReviewPresenter instance, AppsFlyerManager appsFlyerManager) {
    instance.appsFlyerManager = appsFlyerManager;
  }
}
