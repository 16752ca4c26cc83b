/*
 * Produces the Observable<Connectivity> that ApplicationModule.provideNetworkState derives from a
 * NetworkObserver. The observer comes from an injected Provider, so each get() looks it up again
 * and passes it to the module method. The factory itself never holds the observer.
 */
package com.zendavik.abook.di.module;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.zendavik.abook.NetworkObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNetworkStateFactory implements Factory<Observable<Connectivity>> {
  private final ApplicationModule module;

  /**
   * This is resolved in get(), not in the constructor, so building the factory does not build an
   * observer.
   */
  private final Provider<NetworkObserver> networkObserverProvider;

  public ApplicationModule_ProvideNetworkStateFactory(ApplicationModule module, Provider<NetworkObserver> networkObserverProvider) {
    this.module = module;
    this.networkObserverProvider = networkObserverProvider;
  }

  @Override
  public Observable<Connectivity> get() {
    return provideNetworkState(module, networkObserverProvider.get());
  }

  public static ApplicationModule_ProvideNetworkStateFactory create(ApplicationModule module, Provider<NetworkObserver> networkObserverProvider) {
    return new ApplicationModule_ProvideNetworkStateFactory(module, networkObserverProvider);
  }

  /**
   * A null from the module throws NullPointerException here, so subscribers are never handed a
   * null stream.
   */
  public static Observable<Connectivity> provideNetworkState(ApplicationModule instance, NetworkObserver networkObserver) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkState(networkObserver));
  }
}
