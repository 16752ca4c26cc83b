/*
 * Supplies a PublishersStorage.Remote by taking an Api.Publisher from its provider and handing it
 * to PublishersModule.providePublisherStorageRemote. The provider is read and the module called on
 * each get(), with nothing cached here. A null result is rejected before it can be injected.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PublishersModule_ProvidePublisherStorageRemoteFactory implements Factory<PublishersStorage.Remote> {
  private final PublishersModule module;

  private final Provider<Api.Publisher> apiProvider;

  public PublishersModule_ProvidePublisherStorageRemoteFactory(PublishersModule module,
      Provider<Api.Publisher> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public PublishersStorage.Remote get() {
    return providePublisherStorageRemote(module, apiProvider.get());
  }

  public static PublishersModule_ProvidePublisherStorageRemoteFactory create(
      PublishersModule module, Provider<Api.Publisher> apiProvider) {
    return new PublishersModule_ProvidePublisherStorageRemoteFactory(module, apiProvider);
  }

  /**
   * Static path for callers that already have an Api.Publisher. A null from the module throws
   * NullPointerException.
   */
  public static PublishersStorage.Remote providePublisherStorageRemote(PublishersModule instance,
      Api.Publisher api) {
    return Preconditions.checkNotNullFromProvides(instance.providePublisherStorageRemote(api));
  }
}
