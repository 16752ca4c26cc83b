/*
 * Dagger members injector that sets WelcomeActivity.presenter from the provider via the static
 * injectPresenter.
 */
package com.zendavik.abook.presentation.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<AuthPresenter> presenterProvider;

  public WelcomeActivity_MembersInjector(Provider<AuthPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<WelcomeActivity> create(Provider<AuthPresenter> presenterProvider) {
    return new WelcomeActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    // Runs when the activity injects itself, before attachToView in onCreate.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(WelcomeActivity instance, AuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
