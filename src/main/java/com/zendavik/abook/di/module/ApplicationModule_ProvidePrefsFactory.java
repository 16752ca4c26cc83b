/*
 * Builds the app's Prefs object by passing an Android Context, taken from a Provider, to
 * ApplicationModule.providePrefs. The Context is looked up on every get(), and the module's result
 * is then checked for null.
 */
package com.zendavik.abook.di.module;

import android.content.Context;

import com.zendavik.abook.Prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePrefsFactory implements Factory<Prefs> {
  private final ApplicationModule module;

  /**
   * This is read only inside get(), so no Context needs to exist when the factory is created.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidePrefsFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Prefs get() {
    return providePrefs(module, contextProvider.get());
  }

  public static ApplicationModule_ProvidePrefsFactory create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidePrefsFactory(module, contextProvider);
  }

  public static Prefs providePrefs(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePrefs(context));
  }
}
