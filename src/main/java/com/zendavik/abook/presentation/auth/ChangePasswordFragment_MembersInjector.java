/*
 * Dagger members injector that sets ChangePasswordFragment.presenter; injectMembers fetches a
 * presenter from the provider and passes it to the static injectPresenter.
 */
package com.zendavik.abook.presentation.auth;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordFragment_MembersInjector implements MembersInjector<ChangePasswordFragment> {
  private final Provider<AuthPresenter> presenterProvider;

  public ChangePasswordFragment_MembersInjector(Provider<AuthPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChangePasswordFragment> create(Provider<AuthPresenter> presenterProvider) {
    return new ChangePasswordFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChangePasswordFragment instance) {
    // One provider call per injection; the fragment calls this from onCreate via the app
    // component.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ChangePasswordFragment instance, AuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
