/*
 * Fills the presenter and Prefs fields of an existing ReaderActivity from two providers.
 * injectMembers asks each provider once per call and hands the value to the matching static
 * setter, presenter first and Prefs second. The setters assign the fields directly and can be
 * called alone.
 */
package com.zendavik.abook.presentation.reader;

import com.zendavik.abook.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReaderActivity_MembersInjector implements MembersInjector<ReaderActivity> {
  private final Provider<ReaderPresenter> presenterProvider;

  private final Provider<Prefs> prefsProvider;

  public ReaderActivity_MembersInjector(
      Provider<ReaderPresenter> presenterProvider, Provider<Prefs> prefsProvider) {
    this.presenterProvider = presenterProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<ReaderActivity> create(
      Provider<ReaderPresenter> presenterProvider, Provider<Prefs> prefsProvider) {
    return new ReaderActivity_MembersInjector(presenterProvider, prefsProvider);
  }

  @Override
  public void injectMembers(ReaderActivity instance) {
    injectPresenter(instance, presenterProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPresenter(
      ReaderActivity instance, ReaderPresenter presenter) {
    // No null check: whatever the provider returned, null included, is stored as is.
    instance.presenter = presenter;
  }

  public static void injectPrefs(ReaderActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
