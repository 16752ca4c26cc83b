/*
 * Produces a PublishersRepository by passing a remote and a local PublishersStorage, each obtained
 * from its own provider, to PublishersModule.providePublisherRepository. Each get() resolves both
 * storages again and calls the module again. The module's result is rejected if it is null.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.publishers.PublishersRepository;
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PublishersModule_ProvidePublisherRepositoryFactory implements Factory<PublishersRepository> {
  private final PublishersModule module;

  /**
   * Queried before localPublisherProvider on every get(), since Java evaluates the call's
   * arguments left to right.
   */
  private final Provider<PublishersStorage.Remote> remotePublisherProvider;

  private final Provider<PublishersStorage.Local> localPublisherProvider;

  public PublishersModule_ProvidePublisherRepositoryFactory(PublishersModule module,
      Provider<PublishersStorage.Remote> remotePublisherProvider,
      Provider<PublishersStorage.Local> localPublisherProvider) {
    this.module = module;
    this.remotePublisherProvider = remotePublisherProvider;
    this.localPublisherProvider = localPublisherProvider;
  }

  @Override
  public PublishersRepository get() {
    // An exception from the remote provider stops the call before the local provider is reached.
    return providePublisherRepository(module, remotePublisherProvider.get(), localPublisherProvider.get());
  }

  public static PublishersModule_ProvidePublisherRepositoryFactory create(PublishersModule module,
      Provider<PublishersStorage.Remote> remotePublisherProvider,
      Provider<PublishersStorage.Local> localPublisherProvider) {
    return new PublishersModule_ProvidePublisherRepositoryFactory(module, remotePublisherProvider, localPublisherProvider);
  }

  /**
   * Accepts both storages directly, so the providers can be bypassed. The module method runs once
   * per call, and a null return becomes a NullPointerException.
   */
  public static PublishersRepository providePublisherRepository(PublishersModule instance,
      PublishersStorage.Remote remotePublisher, PublishersStorage.Local localPublisher) {
    return Preconditions.checkNotNullFromProvides(instance.providePublisherRepository(remotePublisher, localPublisher));
  }
}
