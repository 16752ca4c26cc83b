package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompilationModule_ProvideCompilationStorageRemoteFactory implements Factory<CompilationStorage.Remote> {
  private final CompilationModule module;

  private final Provider<Api.Compilation> apiProvider;

  public CompilationModule_ProvideCompilationStorageRemoteFactory(CompilationModule module, Provider<Api.Compilation> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public CompilationStorage.Remote get() {
    return provideCompilationStorageRemote(module, apiProvider.get());
  }

  public static CompilationModule_ProvideCompilationStorageRemoteFactory create(CompilationModule module, Provider<Api.Compilation> apiProvider) {
    return new CompilationModule_ProvideCompilationStorageRemoteFactory(module, apiProvider);
  }

  /**
   * Static, so a caller that already holds a module and an Api.Compilation can build the storage
   * without a factory instance. A null from the module throws NullPointerException.
   */
  public static CompilationStorage.Remote provideCompilationStorageRemote(CompilationModule instance, Api.Compilation api) {
    return Preconditions.checkNotNullFromProvides(instance.provideCompilationStorageRemote(api));
  }
}
