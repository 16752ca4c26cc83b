/*
 * Supplies BookStorage.Local from BookModule.provideBookStorageLocal, which needs no inputs. Each
 * get() reaches the module again, and the module constructs a fresh BookLocalStorage, so no two
 * get() calls return the same object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.book.storage.BookStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookModule_ProvideBookStorageLocalFactory implements Factory<BookStorage.Local> {
  private final BookModule module;

  public BookModule_ProvideBookStorageLocalFactory(BookModule module) {
    this.module = module;
  }

  @Override
  public BookStorage.Local get() {
    return provideBookStorageLocal(module);
  }

  public static BookModule_ProvideBookStorageLocalFactory create(BookModule module) {
    return new BookModule_ProvideBookStorageLocalFactory(module);
  }

  public static BookStorage.Local provideBookStorageLocal(BookModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookStorageLocal());
  }
}
