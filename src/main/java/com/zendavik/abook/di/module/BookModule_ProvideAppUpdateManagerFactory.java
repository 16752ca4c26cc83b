/*
 * Supplies Play Core's AppUpdateManager by fetching a Context from its Provider during get() and
 * passing it to BookModule.provideAppUpdateManager. Nothing is cached, so each get() reaches
 * AppUpdateManagerFactory.create again through the module. A null result throws
 * NullPointerException.
 */
package com.zendavik.abook.di.module;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookModule_ProvideAppUpdateManagerFactory implements Factory<AppUpdateManager> {
  private final BookModule module;

  /**
   * The lookup is deferred to get(), so no Context is needed while the factory is being built.
   */
  private final Provider<Context> contextProvider;

  public BookModule_ProvideAppUpdateManagerFactory(BookModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUpdateManager get() {
    return provideAppUpdateManager(module, contextProvider.get());
  }

  public static BookModule_ProvideAppUpdateManagerFactory create(BookModule module, Provider<Context> contextProvider) {
    return new BookModule_ProvideAppUpdateManagerFactory(module, contextProvider);
  }

  public static AppUpdateManager provideAppUpdateManager(BookModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppUpdateManager(context));
  }
}
