/*
 * Keeps one user as JSON sealed with AES-GCM: saveUser seals and writes it, getSavedSettings reads
 * and opens it, and removeUser drops it. Each cipher build reads the key again through key(),
 * which creates the key on its first call.
 */
package com.zendavik.abook.data.repository.saved_settings.storage

import android.content.Context
import android.util.Base64
import com.zendavik.abook.data.model.User
import com.zendavik.abook.data.repository.saved_settings.SavedSettings
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.inject.Inject

// The user is stored AES-GCM encrypted in private preferences; the key is made on first use and kept apart
class SavedSettingsLocalStorage @Inject constructor() {

    private fun prefs(name: String) = FlowManager.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun key(): SecretKeySpec {
        val keys = prefs("saved_settings_key")
        // With no stored key, 32 random bytes (an AES-256 key) are made, Base64-encoded and saved
        // with apply before use.
        val stored = keys.getString("key", null) ?: Base64.encodeToString(ByteArray(32).also { SecureRandom().nextBytes(it) }, Base64.NO_WRAP)
            .also { keys.edit().putString("key", it).apply() }
        return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
    }

    private fun cipher(mode: Int, iv: ByteArray) =
        Cipher.getInstance("AES/GCM/NoPadding").apply { init(mode, key(), GCMParameterSpec(128, iv)) }

    fun getSavedSettings(): SavedSettings? {
        // No stored user gives null before any key or cipher is touched.
        val stored = prefs("saved_settings").getString("user", null) ?: return null
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        // The blob is a 12-byte IV followed by ciphertext and a 16-byte tag (GCM tag length 128);
        // e.g. 100 bytes give IV bytes 0–11 and 88 bytes to decrypt, of which 72 are JSON. A value
        // sealed under another key fails the tag check, and doFinal throws.
        val json = cipher(Cipher.DECRYPT_MODE, bytes.copyOf(12)).doFinal(bytes, 12, bytes.size - 12)
        return SavedSettings(Gson().fromJson(String(json), User::class.java))
    }

    fun saveUser(user: User) {
        // A fresh random IV for each save, because GCM must never reuse an IV under the same key.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val sealed = iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(Gson().toJson(user).toByteArray())
        prefs("saved_settings").edit().putString("user", Base64.encodeToString(sealed, Base64.NO_WRAP)).apply()
    }

    /**
     * commit writes synchronously and returns whether it succeeded; the key stays in its own
     * preferences file.
     */
    fun removeUser(): Boolean = prefs("saved_settings").edit().remove("user").commit()
}
