/*
 * Dagger factory for the HTTP client: get takes the Context from its provider and calls the
 * module's provideHttpClient, which also stores the base URL on the module.
 */
package com.zendavik.abook.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  public ApiModule_ProvideHttpClientFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideHttpClient(module, contextProvider.get());
  }

  public static ApiModule_ProvideHttpClientFactory create(ApiModule module, Provider<Context> contextProvider) {
    return new ApiModule_ProvideHttpClientFactory(module, contextProvider);
  }

  public static OkHttpClient provideHttpClient(ApiModule instance, Context context) {
    // A null client from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(context));
  }
}
