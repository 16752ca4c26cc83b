/*
 * Dagger members injector for GiftCheckoutDialog: injectMembers reads a GiftCheckoutPresenter from
 * the provider and stores it through injectPresenter. The dialog's onViewCreated needs this field
 * filled before it builds GiftCheckoutContent.
 */
package com.zendavik.abook.presentation.giftcheckout.tablet;

import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GiftCheckoutDialog_MembersInjector implements MembersInjector<GiftCheckoutDialog> {
  private final Provider<GiftCheckoutPresenter> presenterProvider;

  public GiftCheckoutDialog_MembersInjector(Provider<GiftCheckoutPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GiftCheckoutDialog> create(Provider<GiftCheckoutPresenter> presenterProvider) {
    return new GiftCheckoutDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GiftCheckoutDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(GiftCheckoutDialog instance, GiftCheckoutPresenter presenter) {
    instance.presenter = presenter;
  }
}
