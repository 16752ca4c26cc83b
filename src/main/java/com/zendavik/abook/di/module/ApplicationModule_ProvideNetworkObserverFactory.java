/*
 * Hands out the NetworkObserver that ApplicationModule.provideNetworkObserver builds. The static
 * method lets a caller get one without creating the factory object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.NetworkObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideNetworkObserverFactory implements Factory<NetworkObserver> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideNetworkObserverFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public NetworkObserver get() {
    return provideNetworkObserver(module);
  }

  public static ApplicationModule_ProvideNetworkObserverFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideNetworkObserverFactory(module);
  }

  /**
   * This class caches nothing, so every call returns whatever the module returns that time. A null
   * return throws NullPointerException.
   */
  public static NetworkObserver provideNetworkObserver(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkObserver());
  }
}
