/*
 * Wraps one private SharedPreferences file, "abuk_prefs", in typed getters and setters, one pair
 * per key, each with its own default for keys never written. Every write goes through apply(), so
 * the new value shows in memory at once and reaches disk later. Enum settings are stored by
 * constant name and parsed back with valueOf. The reader direction is not stored on its own: it is
 * derived from the vertical-scroll boolean. Setters that return Prefs allow chained calls.
 */
package com.zendavik.abook

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zendavik.abook.data.model.User
import com.zendavik.abook.extension.toByteArray
import com.zendavik.abook.extension.toParcelObject
import com.zendavik.abook.presentation.reader.ReaderAlignment
import com.zendavik.abook.presentation.reader.ReaderFont
import com.zendavik.abook.presentation.reader.ReaderFontSize
import com.zendavik.abook.presentation.reader.utils.ReaderDirection
import com.google.firebase.crashlytics.FirebaseCrashlytics

class Prefs(var context: Context) {

    /**
     * Android caches SharedPreferences by name within a process, so every Prefs instance reads and
     * writes the same shared state.
     */
    private val sharedPreferences = context.getSharedPreferences("abuk_prefs", Context.MODE_PRIVATE)

    /**
     * Android keeps these listeners only weakly, so the caller must hold its own reference for
     * callbacks to keep arriving.
     */
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    fun getCurrentPlayBook(): Int {
        // Returns -1 when no book has been stored.
        return sharedPreferences.getInt("playBookId", -1)
    }

    fun setCurrentPlayBook(id: Int): Prefs {
        sharedPreferences.edit().putInt("playBookId", id).apply()
        return this
    }

    fun setWifiOnly(isWifi: Boolean): Prefs {
        sharedPreferences.edit().putBoolean("wifi_only", isWifi).apply()
        return this
    }

    /**
     * Defaults to true until a value is written.
     */
    fun isWifiOnly() = sharedPreferences.getBoolean("wifi_only", true) == true

    fun setLogin(isLogin: Boolean): Prefs {
        sharedPreferences.edit().putBoolean("login", isLogin).apply()
        return this
    }

    fun isLogin() = sharedPreferences.getBoolean("login", false) == true

    fun isDeviceSaved() = sharedPreferences.getBoolean(DEVICE_SAVED, false)

    fun saveDevice() {
        sharedPreferences.edit().putBoolean(DEVICE_SAVED, true).apply()
    }

    fun setToken(token: String) {
        sharedPreferences.edit().putString(FIREBASE_TOKEN, token).apply()
    }

    /**
     * Returns null until setToken has stored a value.
     */
    fun getToken() = sharedPreferences.getString(FIREBASE_TOKEN, null)

    fun setLoginLater(isLogin: Boolean): Prefs {
        sharedPreferences.edit().putBoolean("login_later", isLogin).apply()
        return this
    }

    fun isLoginLater() = sharedPreferences.getBoolean("login_later", false) == true

    @Deprecated("Moved to `SavedSetting` table")
    fun setUser(user: User): Prefs {
        FirebaseCrashlytics.getInstance().setUserId("user" + user.id)
        val encoded = Base64.encodeToString(user.toByteArray(), Base64.NO_WRAP)
        sharedPreferences.edit().putString("user", encoded).apply()
        return this
    }

    @Deprecated("Moved to `SavedSetting` table")
    fun removeUser(): Prefs {
        FirebaseCrashlytics.getInstance().setUserId("")
        // Writes an empty string instead of removing the key; getUser reads an empty value as no
        // user.
        sharedPreferences.edit().putString("user", "").apply()
        return this
    }

    @Deprecated("Moved to `SavedSetting` table")
    fun getUser(): User? {
        // The "" default means a missing key takes the same empty-string path as a removed user.
        val userEncoded = sharedPreferences.getString("user", "")!!
        if (userEncoded.isEmpty()) {
            return null
        }
        // Any Base64 or parcel decoding failure gives null, the same as no stored user.
        return try {
            val bytes = Base64.decode(userEncoded, Base64.NO_WRAP)
            bytes.toParcelObject(User.CREATOR)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Defaults to 0. UpdateManager compares this value with the available version code to skip a
     * version the user declined.
     */
    fun getIgnoreUpdateVersion() = sharedPreferences.getInt("ignore_update_version", 0)

    fun setIgnoreUpdateVersion(ignoreUpdateVersion: Int) {
        sharedPreferences.edit().putInt("ignore_update_version", ignoreUpdateVersion).apply()
    }

    /**
     * Speed multiplier; defaults to 1f.
     */
    fun getReadingSpeed() = sharedPreferences.getFloat(READING_SPEED, 1f)

    fun setReadingSpeed(speed: Float) {
        sharedPreferences.edit().putFloat(READING_SPEED, speed).apply()
    }

    /**
     * Defaults to 0L when the cache has never been cleaned.
     */
    fun getLastCacheCleanTime() = sharedPreferences.getLong(LAST_CLEAN_CACHE_TIME, 0L)

    fun saveLastCacheCleanTime(lastCacheCleanTime: Long) {
        sharedPreferences.edit().putLong(LAST_CLEAN_CACHE_TIME, lastCacheCleanTime).apply()
    }

    /**
     * Defaults to 1; App.setUserTheme treats only 2 as night mode.
     */
    fun getCurrentTheme() = sharedPreferences.getInt(CURRENT_THEME, 1)

    fun saveCurrentTheme(newTheme: Int) {
        sharedPreferences.edit().putInt(CURRENT_THEME, newTheme).apply()
    }



    fun setReaderTheme(value: Int) {
        sharedPreferences.edit().putInt(READER_THEME, value).apply()
    }

    fun getReaderTheme() = sharedPreferences.getInt(READER_THEME, 1)

    fun setReaderFont(value: ReaderFont) {
        sharedPreferences.edit().putString(READER_FONT, value.name).apply()
    }

    /**
     * The enum name is what gets stored, so a saved name that matches no current constant makes
     * valueOf throw. The NEW_YORK fallback applies only when getString returns null.
     */
    fun getReaderFont() = sharedPreferences.getString(
        READER_FONT,
        ReaderFont.NEW_YORK.name
    )?.let {
        ReaderFont.valueOf(it)
    } ?: ReaderFont.NEW_YORK

    fun setReaderFontSize(value: ReaderFontSize) {
        sharedPreferences.edit().putString(READER_FONT_SIZE, value.name).apply()
    }

    /**
     * Same name-based storage as the font: M is the default, and valueOf throws on an unknown
     * stored name.
     */
    fun getReaderFontSize() = sharedPreferences.getString(
        READER_FONT_SIZE,
        ReaderFontSize.M.name
    )?.let {
        ReaderFontSize.valueOf(it)
    } ?: ReaderFontSize.M

    fun setReaderVerticalScroll(value: Boolean) {
        sharedPreferences.edit().putBoolean(READER_IS_VERTICAL_SCROLL, value).apply()
    }

    fun isReaderVerticalScroll() = sharedPreferences.getBoolean(READER_IS_VERTICAL_SCROLL, false)

    fun setReaderAlignment(value: ReaderAlignment) {
        sharedPreferences.edit().putString(READER_TEXT_ALIGNMENT, value.name).apply()
    }

    /**
     * Defaults to ALIGNMENT_LEFT; the stored value is the constant name.
     */
    fun getReaderAlignment() = sharedPreferences.getString(
        READER_TEXT_ALIGNMENT,
        ReaderAlignment.ALIGNMENT_LEFT.name
    )?.let {
        ReaderAlignment.valueOf(it)
    } ?: ReaderAlignment.ALIGNMENT_LEFT

    /**
     * Stored as the vertical-scroll boolean, so VERTICAL becomes true and every other direction
     * becomes false.
     */
    fun setReaderDirection(value: ReaderDirection) {
        setReaderVerticalScroll(value == ReaderDirection.VERTICAL)
    }

    /**
     * Maps the boolean back: true gives VERTICAL and false gives HORIZONTAL. With the default
     * false, a new install reads HORIZONTAL.
     */
    fun getReaderDirection() = if (isReaderVerticalScroll()) {
        ReaderDirection.VERTICAL
    } else {
        ReaderDirection.HORIZONTAL
    }

    /**
     * Returns "" instead of null when no code has been saved.
     */
    fun getReferralCode() = sharedPreferences.getString(REFERRAL_CODE, "") ?: ""

    fun saveReferralCode(code: String) {
        sharedPreferences.edit().putString(REFERRAL_CODE, code).apply()
    }

    fun getPromoCode() = sharedPreferences.getString(PROMO_CODE, "") ?: ""

    fun savePromoCode(code: String) {
        sharedPreferences.edit().putString(PROMO_CODE, code).apply()
    }

    /**
     * Defaults to -1 until a filter is saved.
     */
    fun getBuyFilter() = sharedPreferences.getInt(BUY_FILTER, -1)

    fun saveBuyFilter(code: Int) {
        sharedPreferences.edit().putInt(BUY_FILTER, code).apply()
    }

    companion object {
        private const val BUY_FILTER = "BUY_FILTER"
        private const val DEVICE_SAVED = "DEVICE_SAVED"
        private const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
        private const val REFERRAL_CODE = "REFERRAL_CODE"
        private const val PROMO_CODE = "PROMO_CODE"
        private const val READING_SPEED = "READING_SPEED"
        private const val LAST_CLEAN_CACHE_TIME = "LAST_CLEAN_CACHE_TIME"
        private const val CURRENT_THEME = "CURRENT_THEME"
        /**
         * The reader keys are public while the others are private, so code outside this class can
         * refer to these key names.
         */
        const val READER_THEME = "READER_THEME"
        const val READER_FONT = "READER_FONT"
        const val READER_FONT_SIZE = "READER_FONT_SIZE"
        const val READER_IS_VERTICAL_SCROLL = "READER_IS_VERTICAL_SCROLL"
        const val READER_TEXT_ALIGNMENT = "READER_TEXT_ALIGNMENT"

    }
}
