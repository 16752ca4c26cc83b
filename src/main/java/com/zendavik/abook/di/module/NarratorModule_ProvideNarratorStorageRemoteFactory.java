/*
 * Supplies a NarratorStorage.Remote by taking an Api.Narrator from its provider and passing it to
 * NarratorModule.provideNarratorStorageRemote. The provider is read and the module called on every
 * get(), with no caching here. The result must not be null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.narrator.storage.NarratorStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NarratorModule_ProvideNarratorStorageRemoteFactory implements Factory<NarratorStorage.Remote> {
  private final NarratorModule module;

  private final Provider<Api.Narrator> apiProvider;

  public NarratorModule_ProvideNarratorStorageRemoteFactory(NarratorModule module,
      Provider<Api.Narrator> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public NarratorStorage.Remote get() {
    return provideNarratorStorageRemote(module, apiProvider.get());
  }

  public static NarratorModule_ProvideNarratorStorageRemoteFactory create(NarratorModule module,
      Provider<Api.Narrator> apiProvider) {
    return new NarratorModule_ProvideNarratorStorageRemoteFactory(module, apiProvider);
  }

  /**
   * Static so callers with an Api.Narrator already built can skip the factory. A null from the
   * module raises NullPointerException.
   */
  public static NarratorStorage.Remote provideNarratorStorageRemote(NarratorModule instance,
      Api.Narrator api) {
    return Preconditions.checkNotNullFromProvides(instance.provideNarratorStorageRemote(api));
  }
}
