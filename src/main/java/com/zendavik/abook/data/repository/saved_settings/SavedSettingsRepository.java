package com.zendavik.abook.data.repository.saved_settings;

import com.zendavik.abook.data.model.User;

// The logged-in user kept on the device (Java, so Kotlin callers may read it as `savedSettings` or `getSavedSettings()`)
public interface SavedSettingsRepository {
    SavedSettings getSavedSettings();

    void saveUser(User user);

    boolean removeUser();
}
