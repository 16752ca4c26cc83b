/*
 * Builds the Api.Narrator service from a Retrofit obtained through its provider, using
 * NarratorModule.provideNarratorApi. Each get() fetches Retrofit again and runs the module method
 * again. A null service is rejected before it is returned.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NarratorModule_ProvideNarratorApiFactory implements Factory<Api.Narrator> {
  private final NarratorModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NarratorModule_ProvideNarratorApiFactory(NarratorModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Narrator get() {
    return provideNarratorApi(module, retrofitProvider.get());
  }

  public static NarratorModule_ProvideNarratorApiFactory create(NarratorModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NarratorModule_ProvideNarratorApiFactory(module, retrofitProvider);
  }

  /**
   * Static helper shared by get() and by any caller with a Retrofit in hand. It throws
   * NullPointerException when the module returns null.
   */
  public static Api.Narrator provideNarratorApi(NarratorModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideNarratorApi(retrofit));
  }
}
