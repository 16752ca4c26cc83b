/*
 * Dagger factory for AuthPresenter. It keeps one Provider per dependency and, in get(), builds the
 * presenter through its six-argument constructor, then sets the seventh dependency as a field
 * through AuthPresenter_MembersInjector. create is the same as calling the constructor.
 * newInstance only constructs, so a presenter made by it alone has that field dependency unset.
 */
package com.zendavik.abook.presentation.auth;

import com.zendavik.abook.Amazon;
import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.FbLogger;
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;
import com.zendavik.abook.data.repository.book.BookRepository;
import com.zendavik.abook.data.repository.devices.DevicesRepository;
import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthPresenter_Factory implements Factory<AuthPresenter> {
  /**
   * Providers are stored rather than values, so nothing is resolved until get() is called.
   */
  private final Provider<Api.Auth> authApiProvider;

  private final Provider<Amazon> amazonProvider;

  private final Provider<FbLogger> loggerProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<DevicesRepository> devicesRepositoryProvider;

  private final Provider<SavedSettingsRepository> savedSettingsRepositoryProvider;

  private final Provider<AppsFlyerManager> appsFlyerManagerProvider;

  /**
   * Parameter order must match create; swapping two providers of different types would not
   * compile, but the order is what ties each provider to its field.
   */
  public AuthPresenter_Factory(Provider<Api.Auth> authApiProvider, Provider<Amazon> amazonProvider, Provider<FbLogger> loggerProvider, Provider<BookRepository> bookRepositoryProvider, Provider<DevicesRepository> devicesRepositoryProvider, Provider<SavedSettingsRepository> savedSettingsRepositoryProvider, Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    this.authApiProvider = authApiProvider;
    this.amazonProvider = amazonProvider;
    this.loggerProvider = loggerProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.devicesRepositoryProvider = devicesRepositoryProvider;
    this.savedSettingsRepositoryProvider = savedSettingsRepositoryProvider;
    this.appsFlyerManagerProvider = appsFlyerManagerProvider;
  }

  @Override
  public AuthPresenter get() {
    // Each get() calls every provider once, so unscoped dependencies produce fresh instances per
    // presenter; the constructor arguments are resolved before the field dependency.
    AuthPresenter instance = newInstance(authApiProvider.get(), amazonProvider.get(), loggerProvider.get(), bookRepositoryProvider.get(), devicesRepositoryProvider.get(), savedSettingsRepositoryProvider.get());
    // The field is set after construction, so AuthPresenter's constructor and init blocks still
    // see it unset.
    AuthPresenter_MembersInjector.injectAppsFlyerManager(instance, appsFlyerManagerProvider.get());
    return instance;
  }

  /**
   * Static entry point used in place of the constructor; it does nothing beyond constructing.
   */
  public static AuthPresenter_Factory create(Provider<Api.Auth> authApiProvider, Provider<Amazon> amazonProvider, Provider<FbLogger> loggerProvider, Provider<BookRepository> bookRepositoryProvider, Provider<DevicesRepository> devicesRepositoryProvider, Provider<SavedSettingsRepository> savedSettingsRepositoryProvider, Provider<AppsFlyerManager> appsFlyerManagerProvider) {
    return new AuthPresenter_Factory(authApiProvider, amazonProvider, loggerProvider, bookRepositoryProvider, devicesRepositoryProvider, savedSettingsRepositoryProvider, appsFlyerManagerProvider);
  }

  /**
   * Constructor only; callers that use this directly must inject the field dependency themselves.
   */
  public static AuthPresenter newInstance(Api.Auth authApi, Amazon amazon, FbLogger logger, BookRepository bookRepository, DevicesRepository devicesRepository, SavedSettingsRepository savedSettingsRepository) {
    return new AuthPresenter(authApi, amazon, logger, bookRepository, devicesRepository, savedSettingsRepository);
  }
}
