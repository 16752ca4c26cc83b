/*
 * Dagger members injector for ReviewFragment: injectMembers takes a ReviewPresenter from its
 * provider and stores it in the fragment's lateinit presenter field, which must be filled before
 * onViewCreated attaches to it.
 */
package com.zendavik.abook.presentation.review;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReviewFragment_MembersInjector implements MembersInjector<ReviewFragment> {
  private final Provider<ReviewPresenter> presenterProvider;

  public ReviewFragment_MembersInjector(Provider<ReviewPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReviewFragment> create(Provider<ReviewPresenter> presenterProvider) {
    return new ReviewFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ReviewFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ReviewFragment instance, ReviewPresenter presenter) {
    instance.presenter = presenter;
  }
}
