/*
 * Dagger members injector for GiftCheckoutActivity: injectMembers gets a GiftCheckoutPresenter
 * from the provider, and injectPresenter assigns it to the activity's presenter field, which must
 * be set before onCreate builds GiftCheckoutContent from it.
 */
package com.zendavik.abook.presentation.giftcheckout;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GiftCheckoutActivity_MembersInjector implements MembersInjector<GiftCheckoutActivity> {
  private final Provider<GiftCheckoutPresenter> presenterProvider;

  public GiftCheckoutActivity_MembersInjector(Provider<GiftCheckoutPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GiftCheckoutActivity> create(Provider<GiftCheckoutPresenter> presenterProvider) {
    return new GiftCheckoutActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GiftCheckoutActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(GiftCheckoutActivity instance, GiftCheckoutPresenter presenter) {
    instance.presenter = presenter;
  }
}
