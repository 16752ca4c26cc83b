/*
 * Dagger members injector for ReviewListActivity: injectMembers asks its provider for a
 * ReviewListPresenter and writes it into the activity's lateinit presenter field, which onCreate
 * fills through the app component before attaching to the presenter.
 */
package com.zendavik.abook.presentation.review;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReviewListActivity_MembersInjector implements MembersInjector<ReviewListActivity> {
  private final Provider<ReviewListPresenter> presenterProvider;

  public ReviewListActivity_MembersInjector(Provider<ReviewListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ReviewListActivity> create(Provider<ReviewListPresenter> presenterProvider) {
    return new ReviewListActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ReviewListActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(ReviewListActivity instance, ReviewListPresenter presenter) {
    instance.presenter = presenter;
  }
}
