/*
 * Dagger members injector that sets AuthorActivity.presenter from a provider through the static
 * injectPresenter.
 */
package com.zendavik.abook.presentation.author;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthorActivity_MembersInjector implements MembersInjector<AuthorActivity> {
  private final Provider<AuthorPresenter> presenterProvider;

  public AuthorActivity_MembersInjector(Provider<AuthorPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AuthorActivity> create(Provider<AuthorPresenter> presenterProvider) {
    return new AuthorActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AuthorActivity instance) {
    // Called from onCreate, after the layout is set and before attachToView.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(AuthorActivity instance, AuthorPresenter presenter) {
    instance.presenter = presenter;
  }
}
