/*
 * Builds a ShelfRepository from a remote shelf storage, a local shelf storage and a local book
 * storage, each taken from its own provider, by calling ShelfModule.provideShelfRepository and
 * rejecting a null result. Providers are only stored at construction; every get() resolves all
 * three and calls the module again.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.book.storage.BookStorage;
import com.zendavik.abook.data.repository.shelf.ShelfRepository;
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShelfModule_ProvideShelfRepositoryFactory implements Factory<ShelfRepository> {
  private final ShelfModule module;

  private final Provider<ShelfStorage.Remote> remoteShelfProvider;

  private final Provider<ShelfStorage.Local> localShelfProvider;

  /**
   * Supplies the localBook argument, the third one passed to the module.
   */
  private final Provider<BookStorage.Local> localProvider;

  public ShelfModule_ProvideShelfRepositoryFactory(ShelfModule module,
      Provider<ShelfStorage.Remote> remoteShelfProvider,
      Provider<ShelfStorage.Local> localShelfProvider,
      Provider<BookStorage.Local> localProvider) {
    this.module = module;
    this.remoteShelfProvider = remoteShelfProvider;
    this.localShelfProvider = localShelfProvider;
    this.localProvider = localProvider;
  }

  @Override
  public ShelfRepository get() {
    // Arguments resolve in the order remote shelf, local shelf, local book; if any provider
    // throws, the later ones and the module call do not run.
    return provideShelfRepository(module, remoteShelfProvider.get(), localShelfProvider.get(), localProvider.get());
  }

  public static ShelfModule_ProvideShelfRepositoryFactory create(ShelfModule module,
      Provider<ShelfStorage.Remote> remoteShelfProvider,
      Provider<ShelfStorage.Local> localShelfProvider,
      Provider<BookStorage.Local> localProvider) {
    return new ShelfModule_ProvideShelfRepositoryFactory(module, remoteShelfProvider, localShelfProvider, localProvider);
  }

  public static ShelfRepository provideShelfRepository(ShelfModule instance,
      ShelfStorage.Remote remote, ShelfStorage.Local local, BookStorage.Local localBook) {
    return Preconditions.checkNotNullFromProvides(instance.provideShelfRepository(remote, local, localBook));
  }
}
