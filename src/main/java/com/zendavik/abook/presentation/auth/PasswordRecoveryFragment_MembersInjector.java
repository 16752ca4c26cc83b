/*
 * Dagger members injector that sets PasswordRecoveryFragment.presenter; injectMembers takes a
 * presenter from the provider and passes it to the static injectPresenter.
 */
package com.zendavik.abook.presentation.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PasswordRecoveryFragment_MembersInjector implements MembersInjector<PasswordRecoveryFragment> {
  private final Provider<AuthPresenter> presenterProvider;

  public PasswordRecoveryFragment_MembersInjector(Provider<AuthPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PasswordRecoveryFragment> create(Provider<AuthPresenter> presenterProvider) {
    return new PasswordRecoveryFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PasswordRecoveryFragment instance) {
    // One provider call per injection, made when the fragment injects itself in onCreate.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PasswordRecoveryFragment instance, AuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
