/*
 * Supplies a Boolean flag taken from ApplicationModule.provideIsTablet to whatever asks this
 * factory. It keeps no cached value, so each get() calls the module again. A null result throws
 * NullPointerException before it reaches the caller.
 */
package com.zendavik.abook.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideIsTabletFactory implements Factory<Boolean> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideIsTabletFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideIsTablet(module);
  }

  public static ApplicationModule_ProvideIsTabletFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideIsTabletFactory(module);
  }

  public static Boolean provideIsTablet(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideIsTablet());
  }
}
