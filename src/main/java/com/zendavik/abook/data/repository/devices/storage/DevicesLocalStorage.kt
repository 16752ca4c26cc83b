/*
 * Answers device questions from the app's Prefs and the package manager.
 */
package com.zendavik.abook.data.repository.devices.storage

import com.zendavik.abook.Prefs

class DevicesLocalStorage(private val prefs: Prefs) : DevicesStorage.Local {

    override fun isDeviceSaved(): Boolean = prefs.isDeviceSaved()

    override fun saveDevice() = prefs.saveDevice()

    override fun getToken(): String? = prefs.getToken()

    override fun setToken(token: String) = prefs.setToken(token)

    /**
     * versionCode is deprecated in newer Android versions but still returns the integer version
     * code.
     */
    @Suppress("DEPRECATION")
    override fun getVersion(): Int = prefs.context.packageManager.getPackageInfo(prefs.context.packageName, 0).versionCode
}
