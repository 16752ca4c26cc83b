/*
 * Fills BookPresenter's appsFlyerManager, which is injected as a field and not through the
 * constructor. injectMembers takes a value from the provider on each call and passes it to
 * injectAppsFlyerManager. It must run before attachToView, which sends the content view event
 * through this field.
 */
package com.zendavik.abook.presentation.book.detail;

import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookPresenter_MembersInjector implements MembersInjector<BookPresenter> {
  private final Provider<AppsFlyerManager> appsFlyerManagerProvider;

  public BookPresenter_MembersInjector(Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
  }

  public static MembersInjector<BookPresenter> create(Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    return new BookPresenter_MembersInjector(appsFlyerManagerProvider);
  }

  @Override
  public void injectMembers(BookPresenter instance) {
    injectAppsFlyerManager(instance, appsFlyerManagerProvider.get());
  }

  public static void injectAppsFlyerManager(BookPresenter instance, AppsFlyerManager appsFlyerManager) {
    instance.appsFlyerManager = appsFlyerManager;
  }
}
