/*
 * Produces TextBookmarkRepository by fetching a TextBookmarkLocalStorage from its Provider during
 * get() and passing it to BookmarkModule.provideTextBookmarkRepository. The storage is requested
 * on every get() and no repository is cached here, so repeated calls produce separate
 * repositories. Whether those repositories share one storage depends on that Provider.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.textbookmarks.TextBookmarkRepository;
import com.zendavik.abook.data.repository.textbookmarks.storage.TextBookmarkLocalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BookmarkModule_ProvideTextBookmarkRepositoryFactory implements Factory<TextBookmarkRepository> {
  private final BookmarkModule module;

  private final Provider<TextBookmarkLocalStorage> localProvider;

  public BookmarkModule_ProvideTextBookmarkRepositoryFactory(BookmarkModule module, Provider<TextBookmarkLocalStorage> localProvider) {
    this.module = module;
    this.localProvider = localProvider;
  }

  @Override
  public TextBookmarkRepository get() {
    return provideTextBookmarkRepository(module, localProvider.get());
  }

  public static BookmarkModule_ProvideTextBookmarkRepositoryFactory create(BookmarkModule module, Provider<TextBookmarkLocalStorage> localProvider) {
    return new BookmarkModule_ProvideTextBookmarkRepositoryFactory(module, localProvider);
  }

  /**
   * A null repository throws NullPointerException instead of being returned.
   */
  public static TextBookmarkRepository provideTextBookmarkRepository(BookmarkModule instance, TextBookmarkLocalStorage local) {
    return Preconditions.checkNotNullFromProvides(instance.provideTextBookmarkRepository(local));
  }
}
