/*
 * Binds SavedSettingsRepository to SavedSettingsRepositoryImpl over a SavedSettingsLocalStorage,
 * which this module does not provide, so the graph must obtain it elsewhere; the binding is
 * unscoped.
 */
package com.zendavik.abook.di.module

import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepository
import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepositoryImpl
import com.zendavik.abook.data.repository.saved_settings.storage.SavedSettingsLocalStorage
import dagger.Module
import dagger.Provides

@Module
class SavedSettingsModule {
    @Provides fun provideSavedSettingsRepository(local: SavedSettingsLocalStorage): SavedSettingsRepository = SavedSettingsRepositoryImpl(local)
}
