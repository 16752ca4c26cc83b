/*
 * Dagger members injector that sets LoginActivity.presenter from a provider, through the static
 * injectPresenter.
 */
package com.zendavik.abook.presentation.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<AuthPresenter> presenterProvider;

  public LoginActivity_MembersInjector(Provider<AuthPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<AuthPresenter> presenterProvider) {
    return new LoginActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Called from onCreate via the app component, before the presenter is used.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(LoginActivity instance, AuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
