/*
 * Passes every call unchanged to the local encrypted storage, so getSavedSettings yields null when
 * no user is stored and removeUser reports whether the removal was committed.
 */
package com.zendavik.abook.data.repository.saved_settings

import com.zendavik.abook.data.model.User
import com.zendavik.abook.data.repository.saved_settings.storage.SavedSettingsLocalStorage

class SavedSettingsRepositoryImpl(private val local: SavedSettingsLocalStorage) : SavedSettingsRepository {

    override fun getSavedSettings(): SavedSettings? = local.getSavedSettings()

    override fun saveUser(user: User) = local.saveUser(user)

    override fun removeUser(): Boolean = local.removeUser()
}
