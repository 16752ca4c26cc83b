/*
 * Supplies ShelfStorage.Local by calling provideShelfStorageLocal on the held ShelfModule; get()
 * and the static method share that route, and no result is stored, so every get() consults the
 * module again.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShelfModule_ProvideShelfStorageLocalFactory implements Factory<ShelfStorage.Local> {
  private final ShelfModule module;

  public ShelfModule_ProvideShelfStorageLocalFactory(ShelfModule module) {
    this.module = module;
  }

  @Override
  public ShelfStorage.Local get() {
    return provideShelfStorageLocal(module);
  }

  public static ShelfModule_ProvideShelfStorageLocalFactory create(ShelfModule module) {
    return new ShelfModule_ProvideShelfStorageLocalFactory(module);
  }

  public static ShelfStorage.Local provideShelfStorageLocal(ShelfModule instance) {
    // Null from the module surfaces as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideShelfStorageLocal());
  }
}
