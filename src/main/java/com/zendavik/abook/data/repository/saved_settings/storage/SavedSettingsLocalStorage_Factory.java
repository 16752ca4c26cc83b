/*
 * Dagger factory for the local settings storage: create hands out one shared factory, and each get
 * builds a new storage, since the class takes no dependencies.
 */
package com.zendavik.abook.data.repository.saved_settings.storage;

import dagger.internal.Factory;

public final class SavedSettingsLocalStorage_Factory implements Factory<SavedSettingsLocalStorage> {
  @Override
  public SavedSettingsLocalStorage get() {
    return newInstance();
  }

  public static SavedSettingsLocalStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SavedSettingsLocalStorage newInstance() {
    return new SavedSettingsLocalStorage();
  }

  /**
   * The holder class is loaded only on the first create call, which builds the single factory
   * lazily.
   */
  private static final class InstanceHolder {
    private static final SavedSettingsLocalStorage_Factory INSTANCE = new SavedSettingsLocalStorage_Factory();
  }
}
