package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CompilationModule_ProvideCompilationApiFactory implements Factory<Api.Compilation> {
  private final CompilationModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CompilationModule_ProvideCompilationApiFactory(CompilationModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Api.Compilation get() {
    return provideCompilationApi(module, retrofitProvider.get());
  }

  public static CompilationModule_ProvideCompilationApiFactory create(CompilationModule module, Provider<Retrofit> retrofitProvider) {
    return new CompilationModule_ProvideCompilationApiFactory(module, retrofitProvider);
  }

  /**
   * This static path serves callers already holding a Retrofit.
   */
  public static Api.Compilation provideCompilationApi(CompilationModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideCompilationApi(retrofit));
  }
}
