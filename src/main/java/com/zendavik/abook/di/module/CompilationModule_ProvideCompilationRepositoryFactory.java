package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.compilation.CompilationRepository;
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompilationModule_ProvideCompilationRepositoryFactory implements Factory<CompilationRepository> {
  private final CompilationModule module;

  private final Provider<CompilationStorage.Remote> remoteProvider;

  /**
   * If this key comes from CompilationModule's unscoped binding, the storage passed here is a
   * separate object from the one BookModule's repository receives.
   */
  private final Provider<CompilationStorage.Local> localProvider;

  public CompilationModule_ProvideCompilationRepositoryFactory(CompilationModule module, Provider<CompilationStorage.Remote> remoteProvider, Provider<CompilationStorage.Local> localProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
  }

  @Override
  public CompilationRepository get() {
    return provideCompilationRepository(module, remoteProvider.get(), localProvider.get());
  }

  public static CompilationModule_ProvideCompilationRepositoryFactory create(CompilationModule module, Provider<CompilationStorage.Remote> remoteProvider, Provider<CompilationStorage.Local> localProvider) {
    return new CompilationModule_ProvideCompilationRepositoryFactory(module, remoteProvider, localProvider);
  }

  /**
   * A null repository from the module throws NullPointerException here.
   */
  public static CompilationRepository provideCompilationRepository(CompilationModule instance, CompilationStorage.Remote remote, CompilationStorage.Local local) {
    return Preconditions.checkNotNullFromProvides(instance.provideCompilationRepository(remote, local));
  }
}
