/*
 * Produces PublishersStorage.Local through the held PublishersModule; the module builds a new
 * PublishersLocalStorage on each call and this factory keeps nothing, so repeated get() calls
 * share no instance unless something wrapping the factory caches it.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublishersModule_ProvidePublisherStorageLocalFactory implements Factory<PublishersStorage.Local> {
  private final PublishersModule module;

  public PublishersModule_ProvidePublisherStorageLocalFactory(PublishersModule module) {
    this.module = module;
  }

  @Override
  public PublishersStorage.Local get() {
    return providePublisherStorageLocal(module);
  }

  public static PublishersModule_ProvidePublisherStorageLocalFactory create(PublishersModule module) {
    return new PublishersModule_ProvidePublisherStorageLocalFactory(module);
  }

  public static PublishersStorage.Local providePublisherStorageLocal(PublishersModule instance) {
    // Null from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePublisherStorageLocal());
  }
}
