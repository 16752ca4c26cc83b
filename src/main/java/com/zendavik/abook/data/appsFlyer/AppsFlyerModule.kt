/*
 * Dagger module giving an unscoped AppsFlyerManager, a new one per injection.
 */
package com.zendavik.abook.data.appsFlyer

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class AppsFlyerModule {
    @Provides fun manager(context: Context): AppsFlyerManager = AppsFlyerManager(context)
}
