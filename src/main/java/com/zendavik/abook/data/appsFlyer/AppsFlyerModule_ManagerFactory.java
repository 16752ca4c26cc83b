/*
 * Dagger factory that routes AppsFlyerManager requests to the module's manager method, with a
 * Context from the provider.
 */
package com.zendavik.abook.data.appsFlyer;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppsFlyerModule_ManagerFactory implements Factory<AppsFlyerManager> {
  private final AppsFlyerModule module;

  private final Provider<Context> contextProvider;

  public AppsFlyerModule_ManagerFactory(AppsFlyerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppsFlyerManager get() {
    // Each get reads the provider again and asks the module for a new manager.
    return manager(module, contextProvider.get());
  }

  public static AppsFlyerModule_ManagerFactory create(AppsFlyerModule module, Provider<Context> contextProvider) {
    return new AppsFlyerModule_ManagerFactory(module, contextProvider);
  }

  public static AppsFlyerManager manager(AppsFlyerModule instance, Context context) {
    // Throws if the module method returns null, since a provides method may not.
    return Preconditions.checkNotNullFromProvides(instance.manager(context));
  }
}
