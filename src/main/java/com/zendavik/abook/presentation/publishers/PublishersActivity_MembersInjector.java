/*
 * Fills PublishersActivity's presenter field for Dagger. create wraps a Provider, and each
 * injectMembers call takes one PublishersPresenter from it and hands it to the static
 * injectPresenter, which only assigns the field.
 */
package com.zendavik.abook.presentation.publishers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublishersActivity_MembersInjector implements MembersInjector<PublishersActivity> {
  private final Provider<PublishersPresenter> presenterProvider;

  public PublishersActivity_MembersInjector(Provider<PublishersPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PublishersActivity> create(Provider<PublishersPresenter> presenterProvider) {
    return new PublishersActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PublishersActivity instance) {
    // Provider.get is called once per injection.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PublishersActivity instance, PublishersPresenter presenter) {
    instance.presenter = presenter;
  }
}
