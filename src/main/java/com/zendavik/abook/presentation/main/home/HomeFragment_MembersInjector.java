/*
 * Sets the presenter and Prefs fields of an existing HomeFragment from two providers.
 * injectMembers reads each provider and calls the matching static setter; the setters can also be
 * called alone with values already in hand.
 */
package com.zendavik.abook.presentation.main.home;

import com.zendavik.abook.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<HomePresenter> presenterProvider;

  private final Provider<Prefs> prefsProvider;

  public HomeFragment_MembersInjector(
      Provider<HomePresenter> presenterProvider, Provider<Prefs> prefsProvider) {
    this.presenterProvider = presenterProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<HomePresenter> presenterProvider, Provider<Prefs> prefsProvider) {
    return new HomeFragment_MembersInjector(presenterProvider, prefsProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPresenter(HomeFragment instance, HomePresenter presenter) {
    // Direct assignment only compiles if the field is visible from this package, so it cannot be
    // private; no null check is made.
    instance.presenter = presenter;
  }

  public static void injectPrefs(HomeFragment instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
