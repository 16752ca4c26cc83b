/*
 * Produces AuthorStorage.Local by handing a BookStorage.Local from its Provider to
 * AuthorModule.provideAuthorStorageLocal. The book storage is requested again on each get().
 * Whether author and book code share one book store therefore depends on what that Provider
 * returns, not on this class.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.author.storage.AuthorStorage;
import com.zendavik.abook.data.repository.book.storage.BookStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthorModule_ProvideAuthorStorageLocalFactory implements Factory<AuthorStorage.Local> {
  private final AuthorModule module;

  private final Provider<BookStorage.Local> bookLocalProvider;

  public AuthorModule_ProvideAuthorStorageLocalFactory(AuthorModule module, Provider<BookStorage.Local> bookLocalProvider) {
    this.module = module;
    this.bookLocalProvider = bookLocalProvider;
  }

  @Override
  public AuthorStorage.Local get() {
    return provideAuthorStorageLocal(module, bookLocalProvider.get());
  }

  public static AuthorModule_ProvideAuthorStorageLocalFactory create(AuthorModule module, Provider<BookStorage.Local> bookLocalProvider) {
    return new AuthorModule_ProvideAuthorStorageLocalFactory(module, bookLocalProvider);
  }

  /**
   * A null storage from the module ends in NullPointerException.
   */
  public static AuthorStorage.Local provideAuthorStorageLocal(AuthorModule instance, BookStorage.Local bookLocal) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthorStorageLocal(bookLocal));
  }
}
