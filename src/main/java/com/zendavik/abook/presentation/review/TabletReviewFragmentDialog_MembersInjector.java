/*
 * Dagger members injector for TabletReviewFragmentDialog: injectMembers obtains a ReviewPresenter
 * from its provider and writes it into the dialog's presenter field through the static
 * injectPresenter. A fresh provider lookup happens on each injectMembers call.
 */
package com.zendavik.abook.presentation.review;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabletReviewFragmentDialog_MembersInjector implements MembersInjector<TabletReviewFragmentDialog> {
  private final Provider<ReviewPresenter> presenterProvider;

  public TabletReviewFragmentDialog_MembersInjector(Provider<ReviewPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<TabletReviewFragmentDialog> create(Provider<ReviewPresenter> presenterProvider) {
    return new TabletReviewFragmentDialog_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(TabletReviewFragmentDialog instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(TabletReviewFragmentDialog instance, ReviewPresenter presenter) {
    instance.presenter = presenter;
  }
}
