/*
 * Dagger members injector for MainActivity with two fields: injectMembers fills presenter from one
 * provider and then prefs from another, each through its own static method. The static setters can
 * also be called alone to set just one field, and each provider is asked once per injection.
 */
package com.zendavik.abook.presentation.main;

import com.zendavik.abook.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  private final Provider<Prefs> prefsProvider;

  public MainActivity_MembersInjector(Provider<MainPresenter> presenterProvider, Provider<Prefs> prefsProvider) {
    this.presenterProvider = presenterProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MainPresenter> presenterProvider, Provider<Prefs> prefsProvider) {
    return new MainActivity_MembersInjector(presenterProvider, prefsProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectPresenter(instance, presenterProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPresenter(MainActivity instance, MainPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPrefs(MainActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
