/*
 * Supplies BookStorage.Memory through BookModule.provideBookStorageMemory, which takes no inputs
 * and returns a new BookMemoryStorage each time. This class holds no instance, so any state a
 * BookMemoryStorage keeps lives only as long as the object one get() returned.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.book.storage.BookStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookModule_ProvideBookStorageMemoryFactory implements Factory<BookStorage.Memory> {
  private final BookModule module;

  public BookModule_ProvideBookStorageMemoryFactory(BookModule module) {
    this.module = module;
  }

  @Override
  public BookStorage.Memory get() {
    return provideBookStorageMemory(module);
  }

  public static BookModule_ProvideBookStorageMemoryFactory create(BookModule module) {
    return new BookModule_ProvideBookStorageMemoryFactory(module);
  }

  public static BookStorage.Memory provideBookStorageMemory(BookModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookStorageMemory());
  }
}
