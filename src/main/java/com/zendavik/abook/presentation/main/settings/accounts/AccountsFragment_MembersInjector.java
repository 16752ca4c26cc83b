/*
 * Dagger members injector for AccountsFragment, whose presenter field is typed as AuthPresenter
 * from the auth package: injectMembers takes one from the provider, and injectPresenter writes it
 * into the field.
 */
package com.zendavik.abook.presentation.main.settings.accounts;

import com.zendavik.abook.presentation.auth.AuthPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountsFragment_MembersInjector implements MembersInjector<AccountsFragment> {
  private final Provider<AuthPresenter> presenterProvider;

  public AccountsFragment_MembersInjector(Provider<AuthPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AccountsFragment> create(Provider<AuthPresenter> presenterProvider) {
    return new AccountsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AccountsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(AccountsFragment instance, AuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
