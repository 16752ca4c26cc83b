/*
 * Dagger members injector that sets SignUpActivity.presenter, fetching it from the provider on
 * each injectMembers call and storing it through the static injectPresenter.
 */
package com.zendavik.abook.presentation.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpActivity_MembersInjector implements MembersInjector<SignUpActivity> {
  private final Provider<AuthPresenter> presenterProvider;

  public SignUpActivity_MembersInjector(Provider<AuthPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SignUpActivity> create(Provider<AuthPresenter> presenterProvider) {
    return new SignUpActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SignUpActivity instance) {
    // Whether the presenter is new each time depends on the provider's scope.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SignUpActivity instance, AuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
