/*
 * Hands out BookPrefsStorage.Local from BookModule.provideBookPrefsStorageLocal, which takes no
 * inputs, so this factory wraps only the module. The module constructs a new BookPrefsLocalStorage
 * on every call and nothing here caches it, so every get() returns a distinct object.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BookModule_ProvideBookPrefsStorageLocalFactory implements Factory<BookPrefsStorage.Local> {
  private final BookModule module;

  public BookModule_ProvideBookPrefsStorageLocalFactory(BookModule module) {
    this.module = module;
  }

  @Override
  public BookPrefsStorage.Local get() {
    return provideBookPrefsStorageLocal(module);
  }

  public static BookModule_ProvideBookPrefsStorageLocalFactory create(BookModule module) {
    return new BookModule_ProvideBookPrefsStorageLocalFactory(module);
  }

  public static BookPrefsStorage.Local provideBookPrefsStorageLocal(BookModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookPrefsStorageLocal());
  }
}
