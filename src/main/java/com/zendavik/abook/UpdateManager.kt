/*
 * Checks Google Play for a newer build through the Play Core in-app update API and, from the
 * version-code difference, runs an immediate update, a flexible one, or nothing. checkVersion
 * fetches update info asynchronously and sets availableVersionCode and targetAppUpdateType.
 * updateState later reads those fields when an install status arrives from the listener, or when
 * the owner calls canceled(). An immediate update is started against the given Activity. A
 * flexible one is handed to flexibleCallback, and the listener registered beforehand completes the
 * install once it is downloaded.
 */
package com.zendavik.abook

import android.app.Activity
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class UpdateManager(private val context: Activity, private val flexibleCallback: () -> Unit) {

    private val prefs = Prefs(context)

    private val appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext)
    /**
     * Once true, checkVersion returns at once for this instance; only a FAILED install status sets
     * it back to false.
     */
    private var canceled: Boolean = false

    private val installStateUpdatedListener = InstallStateUpdatedListener { state ->
        updateState(state.installStatus())
    }

    private var availableVersionCode = -1

    private var targetAppUpdateType = -1

    fun checkVersion() {
        if (canceled) {
            return
        }

        appUpdateManager.appUpdateInfo.apply {
            addOnSuccessListener { updateInfo ->
                canceled = updateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                // Skips a version the user already declined as a flexible update, and marks this
                // instance canceled.
                if (prefs.getIgnoreUpdateVersion() == updateInfo.availableVersionCode() || canceled) {
                    canceled = true
                    return@addOnSuccessListener
                }

                availableVersionCode = updateInfo.availableVersionCode()
                // compared with the installed app's version code
                targetAppUpdateType = compareVersion(
                    context.packageManager.getPackageInfo(context.packageName, 0).versionCode,
                    updateInfo.availableVersionCode()
                )
                // -1 means the major, minor and bugfix groups all match, so nothing is started.
                if (targetAppUpdateType != -1) {
                    if (updateInfo.isUpdateTypeAllowed(targetAppUpdateType)) {
                        // Registered before any flow starts, so DOWNLOADED and CANCELED statuses
                        // reach updateState.
                        appUpdateManager.registerListener(installStateUpdatedListener)
                        when (targetAppUpdateType) {
                            AppUpdateType.FLEXIBLE -> flexibleCallback()
                            else -> {
                                appUpdateManager.startUpdateFlowForResult(
                                    updateInfo,
                                    targetAppUpdateType,
                                    context,
                                    CODE_REQUEST
                                )
                            }
                        }
                    } else {
                        // When the chosen type is not allowed, the current install status is
                        // handled directly; for example, an already DOWNLOADED update is
                        // completed.
                        updateState(updateInfo.installStatus())
                    }
                }
            }
            addOnFailureListener { e ->
                e.printStackTrace()
            }
        }
    }

    // Major or minor change needs an immediate update, a bugfix change a flexible one, no change none (-1)
    private fun compareVersion(v1: Int, v2: Int): Int {
        // Example: 2030405 gives major 2, minor 203 - 200 = 3, and bugfix 20304 - 20300 = 4.
        // Against 2030505 only the bugfix differs (4 vs 5), so the result is FLEXIBLE. The last
        // two digits are never compared, so 2030405 against 2030499 gives -1.
        val major1 = v1 / 1000000
        val major2 = v2 / 1000000
        val minor1 = v1 / 10000 - major1 * 100
        val minor2 = v2 / 10000 - major2 * 100
        val bugfix1 = v1 / 100 - (minor1 * 100 + major1 * 10000)
        val bugfix2 = v2 / 100 - (minor2 * 100 + major2 * 10000)

        return when {
            major1 != major2 -> AppUpdateType.IMMEDIATE
            minor1 != minor2 -> AppUpdateType.IMMEDIATE
            bugfix1 != bugfix2 -> AppUpdateType.FLEXIBLE
            else -> -1
        }
    }

    private fun updateState(@InstallStatus installStatus: Int) {
        when (installStatus) {
            // Completes a downloaded update, which installs it.
            InstallStatus.DOWNLOADED -> {
                appUpdateManager.completeUpdate()
            }
            InstallStatus.CANCELED -> {
                when (targetAppUpdateType) {
                    // A cancelled immediate update closes the activity.
                    AppUpdateType.IMMEDIATE -> {
                        context.finish()
                    }
                    AppUpdateType.FLEXIBLE -> {
                        // Remembers the declined version so later checks skip it, and stops
                        // further checks on this instance.
                        prefs.setIgnoreUpdateVersion(availableVersionCode)
                        canceled = true
                    }
                }
                // Also reached through canceled() before any check has run; then
                // targetAppUpdateType is -1, no branch matches, and only the listener is
                // unregistered.
                appUpdateManager.unregisterListener(installStateUpdatedListener)
            }
            InstallStatus.FAILED -> {
                // Lets the next checkVersion call try again.
                canceled = false
            }
            else -> {
            }
        }
    }

    /**
     * Lets the owner report a cancellation; it takes the same path as a CANCELED install status.
     */
    fun canceled() {
        updateState(InstallStatus.CANCELED)
    }

    companion object {
        const val CODE_REQUEST = 324
    }
}
