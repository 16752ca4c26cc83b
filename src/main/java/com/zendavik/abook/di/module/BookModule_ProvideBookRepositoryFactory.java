/*
 * Builds the BookRepository by resolving fourteen inputs, thirteen storages and one Boolean, from
 * Providers and passing them by position to BookModule.provideBookRepository. The constructor and
 * create() only store the Providers, and nothing is built until get(). This class keeps no cached
 * repository, so every get() resolves all inputs again. Java evaluates arguments left to right, so
 * lookups run in declared order, from the remote book storage first to the tablet flag last. A
 * failure in one Provider stops every later one from running.
 */
package com.zendavik.abook.di.module;

import com.zendavik.abook.data.repository.book.BookRepository;
import com.zendavik.abook.data.repository.book.storage.BookStorage;
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsStorage;
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage;
import com.zendavik.abook.data.repository.genre.storage.GenreStorage;
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage;
import com.zendavik.abook.data.repository.review.storage.ReviewStorage;
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each of the fourteen Provider fields has a distinct type, so the compiler rejects any reordering
 * of arguments between the constructor, get() and the module call.
 */
public final class BookModule_ProvideBookRepositoryFactory implements Factory<BookRepository> {
  private final BookModule module;

  private final Provider<BookStorage.Remote> remoteProvider;

  private final Provider<BookStorage.Local> localProvider;

  private final Provider<BookStorage.Memory> memoryProvider;

  /**
   * The genre, publisher, review and shelf providers must be backed by bindings outside
   * BookModule, and CompilationModule supplies the compilation pair.
   */
  private final Provider<GenreStorage.Remote> remoteGenreProvider;

  private final Provider<GenreStorage.Local> localGenreProvider;

  private final Provider<PublishersStorage.Remote> remotePublisherProvider;

  private final Provider<PublishersStorage.Local> localPublisherProvider;

  private final Provider<CompilationStorage.Remote> remoteCompilationProvider;

  private final Provider<CompilationStorage.Local> localCompilationProvider;

  /**
   * Only the remote side of review storage is required, and no local review storage is passed to
   * the repository.
   */
  private final Provider<ReviewStorage.Remote> remoteReviewProvider;

  private final Provider<BookPrefsStorage.Local> bookPrefsProvider;

  /**
   * Shelf is the only pair listed with local before remote. The module's parameters keep that same
   * order, so a change in either place must match the other.
   */
  private final Provider<ShelfStorage.Local> localShelfProvider;

  private final Provider<ShelfStorage.Remote> remoteShelfProvider;

  /**
   * This Provider yields a boxed Boolean, but Kotlin's non-null Boolean parameter is a primitive,
   * so a null would fail when it is unboxed. ApplicationModule's isTablet factory rejects null
   * before returning.
   */
  private final Provider<Boolean> isTabletProvider;

  /**
   * The constructor only stores the Providers and calls none of them, so creating the factory has
   * no side effects on the storages.
   */
  public BookModule_ProvideBookRepositoryFactory(BookModule module, Provider<BookStorage.Remote> remoteProvider, Provider<BookStorage.Local> localProvider, Provider<BookStorage.Memory> memoryProvider, Provider<GenreStorage.Remote> remoteGenreProvider, Provider<GenreStorage.Local> localGenreProvider, Provider<PublishersStorage.Remote> remotePublisherProvider, Provider<PublishersStorage.Local> localPublisherProvider, Provider<CompilationStorage.Remote> remoteCompilationProvider, Provider<CompilationStorage.Local> localCompilationProvider, Provider<ReviewStorage.Remote> remoteReviewProvider, Provider<BookPrefsStorage.Local> bookPrefsProvider, Provider<ShelfStorage.Local> localShelfProvider, Provider<ShelfStorage.Remote> remoteShelfProvider, Provider<Boolean> isTabletProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
    this.memoryProvider = memoryProvider;
    this.remoteGenreProvider = remoteGenreProvider;
    this.localGenreProvider = localGenreProvider;
    this.remotePublisherProvider = remotePublisherProvider;
    this.localPublisherProvider = localPublisherProvider;
    this.remoteCompilationProvider = remoteCompilationProvider;
    this.localCompilationProvider = localCompilationProvider;
    this.remoteReviewProvider = remoteReviewProvider;
    this.bookPrefsProvider = bookPrefsProvider;
    this.localShelfProvider = localShelfProvider;
    this.remoteShelfProvider = remoteShelfProvider;
    this.isTabletProvider = isTabletProvider;
  }

  @Override
  public BookRepository get() {
    // Each call re-resolves all fourteen inputs, so one repository's cost includes whatever the
    // storage bindings build. For example, BookModule's no-argument functions create a new memory
    // storage and a new prefs storage each time.
    return provideBookRepository(module, remoteProvider.get(), localProvider.get(), memoryProvider.get(), remoteGenreProvider.get(), localGenreProvider.get(), remotePublisherProvider.get(), localPublisherProvider.get(), remoteCompilationProvider.get(), localCompilationProvider.get(), remoteReviewProvider.get(), bookPrefsProvider.get(), localShelfProvider.get(), remoteShelfProvider.get(), isTabletProvider.get());
  }

  /**
   * This mirrors the constructor exactly, and its parameter order must stay identical to the
   * constructor's.
   */
  public static BookModule_ProvideBookRepositoryFactory create(BookModule module, Provider<BookStorage.Remote> remoteProvider, Provider<BookStorage.Local> localProvider, Provider<BookStorage.Memory> memoryProvider, Provider<GenreStorage.Remote> remoteGenreProvider, Provider<GenreStorage.Local> localGenreProvider, Provider<PublishersStorage.Remote> remotePublisherProvider, Provider<PublishersStorage.Local> localPublisherProvider, Provider<CompilationStorage.Remote> remoteCompilationProvider, Provider<CompilationStorage.Local> localCompilationProvider, Provider<ReviewStorage.Remote> remoteReviewProvider, Provider<BookPrefsStorage.Local> bookPrefsProvider, Provider<ShelfStorage.Local> localShelfProvider, Provider<ShelfStorage.Remote> remoteShelfProvider, Provider<Boolean> isTabletProvider) {
    return new BookModule_ProvideBookRepositoryFactory(module, remoteProvider, localProvider, memoryProvider, remoteGenreProvider, localGenreProvider, remotePublisherProvider, localPublisherProvider, remoteCompilationProvider, localCompilationProvider, remoteReviewProvider, bookPrefsProvider, localShelfProvider, remoteShelfProvider, isTabletProvider);
  }

  /**
   * The static form takes ready-made inputs in the module's parameter order. A null repository
   * passed through checkNotNullFromProvides throws NullPointerException.
   */
  public static BookRepository provideBookRepository(BookModule instance, BookStorage.Remote remote, BookStorage.Local local, BookStorage.Memory memory, GenreStorage.Remote remoteGenre, GenreStorage.Local localGenre, PublishersStorage.Remote remotePublisher, PublishersStorage.Local localPublisher, CompilationStorage.Remote remoteCompilation, CompilationStorage.Local localCompilation, ReviewStorage.Remote remoteReview, BookPrefsStorage.Local bookPrefs, ShelfStorage.Local localShelf, ShelfStorage.Remote remoteShelf, Boolean isTablet) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookRepository(remote, local, memory, remoteGenre, localGenre, remotePublisher, localPublisher, remoteCompilation, localCompilation, remoteReview, bookPrefs, localShelf, remoteShelf, isTablet));
  }
}
