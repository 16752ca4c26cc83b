/*
 * A Dagger members injector that fills the dialog's prefs field. injectMembers gets a Prefs from
 * the provider each time it runs, while injectPrefs sets a given Prefs directly.
 */
package com.zendavik.abook.view.dialog.ebook_settings;

import com.zendavik.abook.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EbookSettingsBottomDialog_MembersInjector implements MembersInjector<EbookSettingsBottomDialog> {
  private final Provider<Prefs> prefsProvider;

  public EbookSettingsBottomDialog_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<EbookSettingsBottomDialog> create(Provider<Prefs> prefsProvider) {
    return new EbookSettingsBottomDialog_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(EbookSettingsBottomDialog instance) {
    // A get call is made on every injection; whether it returns a shared Prefs depends on how the
    // provider is bound.
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(EbookSettingsBottomDialog instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
