/*
 * A Dagger injector that sets SettingsPopup's prefs. injectMembers gets a Prefs from its provider
 * on each call, while injectPrefs sets a given Prefs directly.
 */
package com.zendavik.abook.view.popupwindow;

import com.zendavik.abook.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsPopup_MembersInjector implements MembersInjector<SettingsPopup> {
  private final Provider<Prefs> prefsProvider;

  public SettingsPopup_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SettingsPopup> create(Provider<Prefs> prefsProvider) {
    return new SettingsPopup_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(SettingsPopup instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(SettingsPopup instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
