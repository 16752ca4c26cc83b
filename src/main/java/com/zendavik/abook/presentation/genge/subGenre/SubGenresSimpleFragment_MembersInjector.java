/*
 * Dagger members injector for SubGenresSimpleFragment: each injectMembers call gets a
 * SubGenrePresenter from the provider and stores it in the fragment's presenter field through
 * injectPresenter. The static injectPresenter sets the field without touching the provider.
 */
package com.zendavik.abook.presentation.genge.subGenre;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubGenresSimpleFragment_MembersInjector implements MembersInjector<SubGenresSimpleFragment> {
  private final Provider<SubGenrePresenter> presenterProvider;

  public SubGenresSimpleFragment_MembersInjector(Provider<SubGenrePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SubGenresSimpleFragment> create(Provider<SubGenrePresenter> presenterProvider) {
    return new SubGenresSimpleFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SubGenresSimpleFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SubGenresSimpleFragment instance, SubGenrePresenter presenter) {
    instance.presenter = presenter;
  }
}
