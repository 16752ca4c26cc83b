/*
 * Dagger factory for a Completable that the module's provideEndSession builds from a Context, the
 * local shelf storage and the local search storage.
 */
package com.zendavik.abook.di.module;

import android.content.Context;

import com.zendavik.abook.data.repository.search.storage.SearchStorage;
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Completable;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEndSessionFactory implements Factory<Completable> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ShelfStorage.Local> shelfLocalProvider;

  private final Provider<SearchStorage.Local> searchLocalProvider;

  /**
   * The module instance is kept because provideEndSession is an instance method on it.
   */
  public ApplicationModule_ProvideEndSessionFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<ShelfStorage.Local> shelfLocalProvider, Provider<SearchStorage.Local> searchLocalProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.shelfLocalProvider = shelfLocalProvider;
    this.searchLocalProvider = searchLocalProvider;
  }

  @Override
  public Completable get() {
    // All three providers are asked on every get, and the module is asked for a new Completable
    // each time.
    return provideEndSession(module, contextProvider.get(), shelfLocalProvider.get(), searchLocalProvider.get());
  }

  public static ApplicationModule_ProvideEndSessionFactory create(ApplicationModule module, Provider<Context> contextProvider, Provider<ShelfStorage.Local> shelfLocalProvider, Provider<SearchStorage.Local> searchLocalProvider) {
    return new ApplicationModule_ProvideEndSessionFactory(module, contextProvider, shelfLocalProvider, searchLocalProvider);
  }

  public static Completable provideEndSession(ApplicationModule instance, Context context, ShelfStorage.Local shelfLocal, SearchStorage.Local searchLocal) {
    // A null Completable throws NullPointerException rather than reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideEndSession(context, shelfLocal, searchLocal));
  }
}
