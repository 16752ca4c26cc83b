/*
 * Holds the user read back from device storage; the user may be null.
 */
package com.zendavik.abook.data.repository.saved_settings

import com.zendavik.abook.data.model.User

class SavedSettings(val decryptedUser: User?)
