/*
 * Initialises app-wide services when the process starts and holds a short-lived headset flag.
 * onCreate plants file logging first so the later Timber.e calls reach it, then builds the
 * Injector graph, which the AppsFlyer setup and the WorkManager configuration later read through
 * Injector.appComponent. Failures in the Injector and AppsFlyer steps are recorded to Crashlytics
 * and logged, and startup carries on; the saved theme id is applied last.
 */
package com.zendavik.abook

import android.content.Context
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.zendavik.abook.di.Injector
import com.zendavik.abook.download.deleteEmptyDownloadDirectories
import com.zendavik.abook.notifications.AbukMessagingService
import com.zendavik.abook.player.NativeKH
import com.zendavik.abook.utils.FileLoggingTree
import com.facebook.FacebookSdk
import com.facebook.stetho.Stetho
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.raizlabs.android.dbflow.config.FlowManager
import io.alterac.blurkit.BlurKit
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber

class App : MultiDexApplication(), Configuration.Provider {

    companion object {
        /**
         * Other code can read this flag, but it changes only through setSkipToNextUsingHeadsets.
         */
        var SKIP_TO_NEXT_USING_HEADSETS = true
            private set

        /**
         * Sets the flag, then posts a reset to true 500 ms later on the calling thread's Looper,
         * so a false value lasts about half a second. Each call posts its own reset, so with
         * overlapping calls the earliest timer restores true.
         */
        fun setSkipToNextUsingHeadsets(b: Boolean) {
            SKIP_TO_NEXT_USING_HEADSETS = b
            Handler().postDelayed({ SKIP_TO_NEXT_USING_HEADSETS = true }, 500)
        }
    }


    override fun onCreate() {
        super.onCreate()

        try {
            Timber.plant(FileLoggingTree(this))
        } catch (ex: Exception) {
            Timber.e(ex)
        }

        try {
            Injector.init(this)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance()
                .recordException(
                    java.lang.Exception(
                        "InjectionError: error init injector, user=" + Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser, ex
                    )
                )

            Timber.e(ex)
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        FlowManager.init(this)
        deleteEmptyDownloadDirectories(applicationContext)

        NativeKH.init(applicationContext)

        // Every error that reaches RxJava's global handler is recorded to Crashlytics.
        // throwIfFatal then rethrows only fatal JVM errors, so all other errors are swallowed
        // after recording instead of crashing the app.
        RxJavaPlugins.setErrorHandler { error ->
            FirebaseCrashlytics.getInstance().recordException(java.lang.Exception("JavaRxErrorHandler", error))
            Exceptions.throwIfFatal(error)
        }

        try {
            Injector.appComponent.appsFlyerManager().init()
            // A user id goes to AppsFlyer only when a saved user with a non-null id exists; the id
            // is converted to Int and then back to text.
            Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser?.id?.let {
                Injector.appComponent.appsFlyerManager().setUserId(it.toInt().toString())
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance()
                .recordException(
                    java.lang.Exception(
                        "InjectionError: error getting appComponent, user=${Injector.appComponent.savedSettingsRepository().savedSettings?.decryptedUser}",
                        ex
                    )
                )

            Timber.e(ex)
        }

        FacebookSdk.setClientToken("YOUR_FACEBOOK_CLIENT_TOKEN")
        FacebookSdk.sdkInitialize(this)
        Stetho.initializeWithDefaults(this)
        AbukMessagingService.enableNotification()

        BlurKit.init(this)

        val prefs = Prefs(this)
        setUserTheme(prefs.getCurrentTheme())
    }

    /**
     * WorkManager asks for this configuration on its own. It uses the Injector's worker factory,
     * so it needs Injector.init to have run in onCreate.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder()
        .setMinimumLoggingLevel(android.util.Log.INFO)
        .setWorkerFactory(Injector.appComponent.factory())
        .build()

    private fun setUserTheme(themeId: Int) {
        // Theme id 2 selects night mode. Any other id, including the default 1 from
        // Prefs.getCurrentTheme, selects day mode.
        val mode = when (themeId) {
            2 -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_NO
        }
        AppCompatDelegate.setDefaultNightMode(mode)
    }
}
