/*
 * Dagger members injector for GenresActivity: each injectMembers call gets a GenrePresenter from
 * the provider and writes it into the activity's presenter field through the static
 * injectPresenter.
 */
package com.zendavik.abook.presentation.genge;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GenresActivity_MembersInjector implements MembersInjector<GenresActivity> {
  private final Provider<GenrePresenter> presenterProvider;

  public GenresActivity_MembersInjector(Provider<GenrePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<GenresActivity> create(Provider<GenrePresenter> presenterProvider) {
    return new GenresActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(GenresActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(GenresActivity instance, GenrePresenter presenter) {
    instance.presenter = presenter;
  }
}
