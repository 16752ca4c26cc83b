/*
 * Builds a BookPresenter from eight dependencies: seven go through its constructor, and the
 * AppsFlyerManager is set afterwards through BookPresenter_MembersInjector. The factory holds one
 * Provider per dependency and asks each for a value on every get() call, so each call returns a
 * new presenter. create builds the factory from the same eight providers, and newInstance builds
 * the presenter from values already in hand, without providers.
 */
package com.zendavik.abook.presentation.book.detail;

import com.zendavik.abook.data.FbLogger;
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;
import com.zendavik.abook.data.repository.book.BookRepository;
import com.zendavik.abook.data.repository.devices.DevicesRepository;
import com.zendavik.abook.data.repository.genre.GenreRepository;
import com.zendavik.abook.data.repository.review.ReviewRepository;
import com.zendavik.abook.data.rxBillings.RxBillings;
import com.google.android.play.core.appupdate.AppUpdateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger's Factory extends Provider, so this object can be used wherever a Provider<BookPresenter>
 * is expected.
 */
public final class BookPresenter_Factory implements Factory<BookPresenter> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<GenreRepository> genreRepositoryProvider;

  private final Provider<ReviewRepository> reviewRepositoryProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  private final Provider<FbLogger> loggerProvider;

  private final Provider<RxBillings> rxBillingsProvider;

  private final Provider<AppUpdateManager> appUpdateManagerProvider;

  /**
   * newInstance never reads this provider; only get() uses it, and only after the presenter
   * exists.
   */
  private final Provider<AppsFlyerManager> appsFlyerManagerProvider;

  public BookPresenter_Factory(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<GenreRepository> genreRepositoryProvider,
      Provider<ReviewRepository> reviewRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider,
      Provider<FbLogger> loggerProvider,
      Provider<RxBillings> rxBillingsProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.genreRepositoryProvider = genreRepositoryProvider;
    this.reviewRepositoryProvider = reviewRepositoryProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.rxBillingsProvider = rxBillingsProvider;
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
  }

  @Override
  public BookPresenter get() {
    // Java evaluates arguments left to right, so the providers are asked in this order; if one
    // throws, the later ones are never asked and no presenter is built.
    BookPresenter instance =
        newInstance(
            bookRepositoryProvider.get(),
            genreRepositoryProvider.get(),
            reviewRepositoryProvider.get(),
            devicesRepositoryProvider.get(),
            loggerProvider.get(),
            rxBillingsProvider.get(),
            appUpdateManagerProvider.get());
    // The AppsFlyerManager is not a constructor argument and reaches the presenter only here,
    // after the constructor has returned. Without this line the presenter would never receive this
    // provider's value.
    BookPresenter_MembersInjector.injectAppsFlyerManager(instance, appsFlyerManagerProvider.get());
    return instance;
  }

  public static BookPresenter_Factory create(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<GenreRepository> genreRepositoryProvider,
      Provider<ReviewRepository> reviewRepositoryProvider,
      Provider<DevicesRepository> devicesRepositoryProvider,
      Provider<FbLogger> loggerProvider,
      Provider<RxBillings> rxBillingsProvider,
      Provider<AppUpdateManager> appUpdateManagerProvider,
      Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    return new BookPresenter_Factory(
        bookRepositoryProvider,
        genreRepositoryProvider,
        reviewRepositoryProvider,
        devicesRepositoryProvider,
        loggerProvider,
        rxBillingsProvider,
        appUpdateManagerProvider,
        appsFlyerManagerProvider);
  }

  /**
   * Passes the seven values to the constructor unchanged and in the same order. A caller that uses
   * this instead of get() must supply the AppsFlyerManager separately, because this method never
   * sets it.
   */
  public static BookPresenter newInstance(
      BookRepository bookRepository,
      GenreRepository genreRepository,
      ReviewRepository reviewRepository,
      DevicesRepository devicesRepository,
      FbLogger logger,
      RxBillings rxBillings,
      AppUpdateManager appUpdateManager) {
    return new BookPresenter(
        bookRepository,
        genreRepository,
        reviewRepository,
        devicesRepository,
        logger,
        rxBillings,
        appUpdateManager);
  }
}
