package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CompilationModule_ProvideCompilationStorageLocalFactory implements Factory<CompilationStorage.Local> {
  private final CompilationModule module;

  public CompilationModule_ProvideCompilationStorageLocalFactory(CompilationModule module) {
    this.module = module;
  }

  @Override
  public CompilationStorage.Local get() {
    return provideCompilationStorageLocal(module);
  }

  public static CompilationModule_ProvideCompilationStorageLocalFactory create(CompilationModule module) {
    return new CompilationModule_ProvideCompilationStorageLocalFactory(module);
  }

  public static CompilationStorage.Local provideCompilationStorageLocal(CompilationModule instance) {
    // A null from the module fails here with a NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideCompilationStorageLocal());
  }
}
