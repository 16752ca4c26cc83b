/*
 * Dagger factory for ReviewPresenter: get() builds a presenter from the repository and logger
 * providers, then fills its appsFlyerManager field through ReviewPresenter_MembersInjector. Every
 * get() call asks each provider again and returns a new instance, so this factory never hands out
 * the same presenter twice.
 */
package com.zendavik.abook.presentation.review;

import com.zendavik.abook.data.FbLogger;
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;
import com.zendavik.abook.data.repository.review.ReviewRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewPresenter_Factory implements Factory<ReviewPresenter> {
  private final Provider<ReviewRepository> reviewRepositoryProvider;

  private final Provider<FbLogger> loggerProvider;

  private final Provider<AppsFlyerManager> appsFlyerManagerProvider;

  public ReviewPresenter_Factory(Provider<ReviewRepository> reviewRepositoryProvider, Provider<FbLogger> loggerProvider, Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    this.reviewRepositoryProvider = reviewRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
  }

  @Override
  public ReviewPresenter get() {
    // Constructor arguments come first and field injection second; the field is lateinit, so
    // reading it between these two steps would throw.
    ReviewPresenter instance = newInstance(reviewRepositoryProvider.get(), loggerProvider.get());
    ReviewPresenter_MembersInjector.injectAppsFlyerManager(instance, appsFlyerManagerProvider.get());
    return instance;
  }

  public static ReviewPresenter_Factory create(Provider<ReviewRepository> reviewRepositoryProvider, Provider<FbLogger> loggerProvider, Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    return new ReviewPresenter_Factory(reviewRepositoryProvider, loggerProvider, appsFlyerManagerProvider);
  }

  /**
   * Builds a presenter whose appsFlyerManager field is still unset; it must be injected before
   * send() runs.
   */
  public static ReviewPresenter newInstance(ReviewRepository reviewRepository, FbLogger logger) {
    return new ReviewPresenter(reviewRepository, logger);
  }
}
