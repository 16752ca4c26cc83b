/*
 * Dagger members injector for SubGenreFragment: injectMembers takes a SubGenrePresenter from the
 * provider and assigns it to the fragment's presenter field, and injectPresenter does the
 * assignment alone for a presenter already at hand.
 */
package com.zendavik.abook.presentation.genge.subGenre;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubGenreFragment_MembersInjector implements MembersInjector<SubGenreFragment> {
  private final Provider<SubGenrePresenter> presenterProvider;

  public SubGenreFragment_MembersInjector(Provider<SubGenrePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SubGenreFragment> create(Provider<SubGenrePresenter> presenterProvider) {
    return new SubGenreFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SubGenreFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SubGenreFragment instance, SubGenrePresenter presenter) {
    instance.presenter = presenter;
  }
}
