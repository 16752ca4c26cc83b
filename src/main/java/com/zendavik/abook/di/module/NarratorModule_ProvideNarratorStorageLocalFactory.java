/*
 * Supplies a NarratorStorage.Local that is built from a BookStorage.Local rather than from its own
 * data source. The book storage is taken from its provider and passed to
 * NarratorModule.provideNarratorStorageLocal. So every request for the narrator local storage also
 * triggers a request for the book local storage.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.book.storage.BookStorage;
import com.zendavik.abook.data.repository.narrator.storage.NarratorStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NarratorModule_ProvideNarratorStorageLocalFactory implements Factory<NarratorStorage.Local> {
  private final NarratorModule module;

  private final Provider<BookStorage.Local> bookLocalProvider;

  public NarratorModule_ProvideNarratorStorageLocalFactory(NarratorModule module,
      Provider<BookStorage.Local> bookLocalProvider) {
    this.module = module;
    this.bookLocalProvider = bookLocalProvider;
  }

  @Override
  public NarratorStorage.Local get() {
    // The book storage is fetched anew on each call, so this factory adds no sharing of its own.
    return provideNarratorStorageLocal(module, bookLocalProvider.get());
  }

  public static NarratorModule_ProvideNarratorStorageLocalFactory create(NarratorModule module,
      Provider<BookStorage.Local> bookLocalProvider) {
    return new NarratorModule_ProvideNarratorStorageLocalFactory(module, bookLocalProvider);
  }

  /**
   * A null from the module throws NullPointerException instead of reaching whoever injects the
   * narrator storage.
   */
  public static NarratorStorage.Local provideNarratorStorageLocal(NarratorModule instance,
      BookStorage.Local bookLocal) {
    return Preconditions.checkNotNullFromProvides(instance.provideNarratorStorageLocal(bookLocal));
  }
}
