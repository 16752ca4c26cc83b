/*
 * Produces SavedSettingsRepository on demand: get() first pulls a SavedSettingsLocalStorage from
 * the injected provider, then passes it to the module's provideSavedSettingsRepository, whose
 * result is null-checked. Nothing is cached, so each get() makes a new repository and asks the
 * provider once more.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepository;
import com.zendavik.abook.data.repository.saved_settings.storage.SavedSettingsLocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SavedSettingsModule_ProvideSavedSettingsRepositoryFactory implements Factory<SavedSettingsRepository> {
  private final SavedSettingsModule module;

  /**
   * Kept as a Provider rather than an instance, so the storage is fetched afresh at each get().
   */
  private final Provider<SavedSettingsLocalStorage> localProvider;

  public SavedSettingsModule_ProvideSavedSettingsRepositoryFactory(SavedSettingsModule module, Provider<SavedSettingsLocalStorage> localProvider) {
    this.module = module;
    this.localProvider = localProvider;
  }

  @Override
  public SavedSettingsRepository get() {
    return provideSavedSettingsRepository(module, localProvider.get());
  }

  public static SavedSettingsModule_ProvideSavedSettingsRepositoryFactory create(SavedSettingsModule module, Provider<SavedSettingsLocalStorage> localProvider) {
    return new SavedSettingsModule_ProvideSavedSettingsRepositoryFactory(module, localProvider);
  }

  public static SavedSettingsRepository provideSavedSettingsRepository(SavedSettingsModule instance, SavedSettingsLocalStorage local) {
    // A null repository from the module fails with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSavedSettingsRepository(local));
  }
}
