/*
 * Produces a NarratorRepository from a remote and a local NarratorStorage, each supplied by its
 * own provider, via NarratorModule.provideNarratorRepository. get() resolves both providers every
 * time and calls the module. The module's result is null-checked before it is handed back.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.narrator.NarratorRepository;
import com.zendavik.abook.data.repository.narrator.storage.NarratorStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NarratorModule_ProvideNarratorRepositoryFactory implements Factory<NarratorRepository> {
  private final NarratorModule module;

  /**
   * Resolved before localNarratorProvider on every get(), because of argument order in the call.
   */
  private final Provider<NarratorStorage.Remote> remoteNarratorProvider;

  private final Provider<NarratorStorage.Local> localNarratorProvider;

  public NarratorModule_ProvideNarratorRepositoryFactory(NarratorModule module,
      Provider<NarratorStorage.Remote> remoteNarratorProvider,
      Provider<NarratorStorage.Local> localNarratorProvider) {
    this.module = module;
    this.remoteNarratorProvider = remoteNarratorProvider;
    this.localNarratorProvider = localNarratorProvider;
  }

  @Override
  public NarratorRepository get() {
    // If the remote provider throws, the local provider is never invoked and no repository is
    // built.
    return provideNarratorRepository(module, remoteNarratorProvider.get(), localNarratorProvider.get());
  }

  public static NarratorModule_ProvideNarratorRepositoryFactory create(NarratorModule module,
      Provider<NarratorStorage.Remote> remoteNarratorProvider,
      Provider<NarratorStorage.Local> localNarratorProvider) {
    return new NarratorModule_ProvideNarratorRepositoryFactory(module, remoteNarratorProvider, localNarratorProvider);
  }

  /**
   * Takes both storages directly, so callers can bypass the providers. A null return from the
   * module becomes a NullPointerException.
   */
  public static NarratorRepository provideNarratorRepository(NarratorModule instance,
      NarratorStorage.Remote remoteNarrator, NarratorStorage.Local localNarrator) {
    return Preconditions.checkNotNullFromProvides(instance.provideNarratorRepository(remoteNarrator, localNarrator));
  }
}
