/*
 * Dagger members injector for BaseCollectionFragment: injectMembers takes a
 * BaseCollectionPresenter from the provider and writes it straight into the fragment's presenter
 * field through injectPresenter. The field must be set before onCreate assigns presenter.type, or
 * the lateinit read throws.
 */
package com.zendavik.abook.presentation.main.my_books.base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseCollectionFragment_MembersInjector implements MembersInjector<BaseCollectionFragment> {
  private final Provider<BaseCollectionPresenter> presenterProvider;

  public BaseCollectionFragment_MembersInjector(Provider<BaseCollectionPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BaseCollectionFragment> create(Provider<BaseCollectionPresenter> presenterProvider) {
    return new BaseCollectionFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BaseCollectionFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(BaseCollectionFragment instance, BaseCollectionPresenter presenter) {
    instance.presenter = presenter;
  }
}
