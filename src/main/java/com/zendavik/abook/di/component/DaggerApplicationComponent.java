/*
 * Builds and holds the app's object graph, the set of shared objects that screens and services are
 * given. A Builder collects module instances, and build() fills in default modules and creates
 * ApplicationComponentImpl, whose constructor wires one provider per dependency in initialize().
 * Most providers are wrapped in DoubleCheck, so each API, storage and repository is created lazily
 * on its first get() and then shared by every caller of the same component. Public accessors hand
 * out those shared objects. The inject(...) methods fill fields of activities, fragments, dialogs
 * and a messaging service through MembersInjector helpers, usually with a new presenter built on
 * the shared repositories.
 */
package com.zendavik.abook.di.component;

import android.content.Context;

import androidx.work.ListenableWorker;

import com.zendavik.abook.Amazon;
import com.zendavik.abook.Amazon_Factory;
import com.zendavik.abook.NetworkObserver;
import com.zendavik.abook.Prefs;
import com.zendavik.abook.data.Api;
import com.zendavik.abook.data.FbLogger;
import com.zendavik.abook.data.FbLogger_Factory;
import com.zendavik.abook.data.appsFlyer.AppsFlyerManager;
import com.zendavik.abook.data.appsFlyer.AppsFlyerModule;
import com.zendavik.abook.data.appsFlyer.AppsFlyerModule_ManagerFactory;
import com.zendavik.abook.data.repository.WorkManagerFactory;
import com.zendavik.abook.data.repository.author.AuthorRepository;
import com.zendavik.abook.data.repository.author.storage.AuthorStorage;
import com.zendavik.abook.data.repository.book.BookRepository;
import com.zendavik.abook.data.repository.book.ChildWorkerFactory;
import com.zendavik.abook.data.repository.book.HoldBookWorker;
import com.zendavik.abook.data.repository.book.HoldBookWorker_AssistedFactory;
import com.zendavik.abook.data.repository.book.HoldBookWorker_AssistedFactory_Factory;
import com.zendavik.abook.data.repository.book.storage.BookStorage;
import com.zendavik.abook.data.repository.bookPrefs.storage.BookPrefsStorage;
import com.zendavik.abook.data.repository.compilation.CompilationRepository;
import com.zendavik.abook.data.repository.compilation.storage.CompilationStorage;
import com.zendavik.abook.data.repository.devices.DevicesRepository;
import com.zendavik.abook.data.repository.devices.storage.DevicesStorage;
import com.zendavik.abook.data.repository.genre.GenreRepository;
import com.zendavik.abook.data.repository.genre.storage.GenreStorage;
import com.zendavik.abook.data.repository.narrator.NarratorRepository;
import com.zendavik.abook.data.repository.narrator.storage.NarratorStorage;
import com.zendavik.abook.data.repository.publishers.PublishersRepository;
import com.zendavik.abook.data.repository.publishers.storage.PublishersStorage;
import com.zendavik.abook.data.repository.purchase.PurchaseRepository;
import com.zendavik.abook.data.repository.purchase.storage.PurchaseStorage;
import com.zendavik.abook.data.repository.review.ReviewRepository;
import com.zendavik.abook.data.repository.review.storage.ReviewStorage;
import com.zendavik.abook.data.repository.saved_settings.SavedSettingsRepository;
import com.zendavik.abook.data.repository.saved_settings.storage.SavedSettingsLocalStorage_Factory;
import com.zendavik.abook.data.repository.search.SearchRepository;
import com.zendavik.abook.data.repository.search.storage.SearchStorage;
import com.zendavik.abook.data.repository.series.SeriesRepository;
import com.zendavik.abook.data.repository.series.storage.SeriesStorage;
import com.zendavik.abook.data.repository.shelf.ShelfRepository;
import com.zendavik.abook.data.repository.shelf.storage.ShelfStorage;
import com.zendavik.abook.data.repository.textbookmarks.TextBookmarkRepository;
import com.zendavik.abook.data.repository.textbookmarks.storage.TextBookmarkLocalStorage_Factory;
import com.zendavik.abook.data.rxBillings.RxBillings;
import com.zendavik.abook.data.rxBillings.RxBillings_Factory;
import com.zendavik.abook.di.module.ApiModule;
import com.zendavik.abook.di.module.ApiModule_ProvideApiFactory;
import com.zendavik.abook.di.module.ApiModule_ProvideHttpClientFactory;
import com.zendavik.abook.di.module.ApplicationModule;
import com.zendavik.abook.di.module.ApplicationModule_ProvideContextFactory;
import com.zendavik.abook.di.module.ApplicationModule_ProvideEndSessionFactory;
import com.zendavik.abook.di.module.ApplicationModule_ProvideIsTabletFactory;
import com.zendavik.abook.di.module.ApplicationModule_ProvideNetworkObserverFactory;
import com.zendavik.abook.di.module.ApplicationModule_ProvideNetworkStateFactory;
import com.zendavik.abook.di.module.ApplicationModule_ProvidePrefsFactory;
import com.zendavik.abook.di.module.AuthModule;
import com.zendavik.abook.di.module.AuthModule_ProvireAuthApiFactory;
import com.zendavik.abook.di.module.AuthorModule;
import com.zendavik.abook.di.module.AuthorModule_ProvideAuthorApiFactory;
import com.zendavik.abook.di.module.AuthorModule_ProvideAuthorRepositoryFactory;
import com.zendavik.abook.di.module.AuthorModule_ProvideAuthorStorageLocalFactory;
import com.zendavik.abook.di.module.AuthorModule_ProvideAuthorStorageRemoteFactory;
import com.zendavik.abook.di.module.BookModule;
import com.zendavik.abook.di.module.BookModule_ProvideAppUpdateManagerFactory;
import com.zendavik.abook.di.module.BookModule_ProvideBookApiFactory;
import com.zendavik.abook.di.module.BookModule_ProvideBookPrefsStorageLocalFactory;
import com.zendavik.abook.di.module.BookModule_ProvideBookRepositoryFactory;
import com.zendavik.abook.di.module.BookModule_ProvideBookStorageLocalFactory;
import com.zendavik.abook.di.module.BookModule_ProvideBookStorageMemoryFactory;
import com.zendavik.abook.di.module.BookModule_ProvideBookStorageRemoteFactory;
import com.zendavik.abook.di.module.BookmarkModule;
import com.zendavik.abook.di.module.BookmarkModule_ProvideTextBookmarkRepositoryFactory;
import com.zendavik.abook.di.module.CompilationModule;
import com.zendavik.abook.di.module.CompilationModule_ProvideCompilationApiFactory;
import com.zendavik.abook.di.module.CompilationModule_ProvideCompilationRepositoryFactory;
import com.zendavik.abook.di.module.CompilationModule_ProvideCompilationStorageLocalFactory;
import com.zendavik.abook.di.module.CompilationModule_ProvideCompilationStorageRemoteFactory;
import com.zendavik.abook.di.module.DeviceModule;
import com.zendavik.abook.di.module.DeviceModule_ProvideDevicesStorageLocalFactory;
import com.zendavik.abook.di.module.DeviceModule_ProvireDeviceApiFactory;
import com.zendavik.abook.di.module.DeviceModule_ProvireDeviceRopositoryFactory;
import com.zendavik.abook.di.module.DeviceModule_ProvireDevicesStorageRemoteFactory;
import com.zendavik.abook.di.module.GenreModule;
import com.zendavik.abook.di.module.GenreModule_ProvideGenreApiFactory;
import com.zendavik.abook.di.module.GenreModule_ProvideGenreRepositoryFactory;
import com.zendavik.abook.di.module.GenreModule_ProvideGenreStorageLocalFactory;
import com.zendavik.abook.di.module.GenreModule_ProvideGenreStorageRemoteFactory;
import com.zendavik.abook.di.module.NarratorModule;
import com.zendavik.abook.di.module.NarratorModule_ProvideNarratorApiFactory;
import com.zendavik.abook.di.module.NarratorModule_ProvideNarratorRepositoryFactory;
import com.zendavik.abook.di.module.NarratorModule_ProvideNarratorStorageLocalFactory;
import com.zendavik.abook.di.module.NarratorModule_ProvideNarratorStorageRemoteFactory;
import com.zendavik.abook.di.module.PublishersModule;
import com.zendavik.abook.di.module.PublishersModule_ProvidePublisherApiFactory;
import com.zendavik.abook.di.module.PublishersModule_ProvidePublisherRepositoryFactory;
import com.zendavik.abook.di.module.PublishersModule_ProvidePublisherStorageLocalFactory;
import com.zendavik.abook.di.module.PublishersModule_ProvidePublisherStorageRemoteFactory;
import com.zendavik.abook.di.module.PurchaseModule;
import com.zendavik.abook.di.module.PurchaseModule_ProvireReviewApiFactory;
import com.zendavik.abook.di.module.PurchaseModule_ProvireReviewRopositoryFactory;
import com.zendavik.abook.di.module.PurchaseModule_ProvireReviewStorageRemoteFactory;
import com.zendavik.abook.di.module.ReviewModule;
import com.zendavik.abook.di.module.ReviewModule_ProvireReviewApiFactory;
import com.zendavik.abook.di.module.ReviewModule_ProvireReviewRopositoryFactory;
import com.zendavik.abook.di.module.ReviewModule_ProvireReviewStorageLocalFactory;
import com.zendavik.abook.di.module.ReviewModule_ProvireReviewStorageRemoteFactory;
import com.zendavik.abook.di.module.SavedSettingsModule;
import com.zendavik.abook.di.module.SavedSettingsModule_ProvideSavedSettingsRepositoryFactory;
import com.zendavik.abook.di.module.SearchModule;
import com.zendavik.abook.di.module.SearchModule_ProvideSearchApiFactory;
import com.zendavik.abook.di.module.SearchModule_ProvideSearchRepositoryFactory;
import com.zendavik.abook.di.module.SearchModule_ProvideSearchStorageLocalFactory;
import com.zendavik.abook.di.module.SearchModule_ProvideSearchStorageRemoteFactory;
import com.zendavik.abook.di.module.SeriesModule;
import com.zendavik.abook.di.module.SeriesModule_ProvideSeriesApiFactory;
import com.zendavik.abook.di.module.SeriesModule_ProvideSeriesRepositoryFactory;
import com.zendavik.abook.di.module.SeriesModule_ProvideSeriesStorageLocalFactory;
import com.zendavik.abook.di.module.SeriesModule_ProvideSeriesStorageRemoteFactory;
import com.zendavik.abook.di.module.ShelfModule;
import com.zendavik.abook.di.module.ShelfModule_ProvideShelfRepositoryFactory;
import com.zendavik.abook.di.module.ShelfModule_ProvideShelfStorageLocalFactory;
import com.zendavik.abook.di.module.ShelfModule_ProvideShelfStorageRemoteFactory;
import com.zendavik.abook.notifications.AbukMessagingService;
import com.zendavik.abook.notifications.AbukMessagingService_MembersInjector;
import com.zendavik.abook.presentation.archive.ArchiveActivity;
import com.zendavik.abook.presentation.archive.ArchiveActivity_MembersInjector;
import com.zendavik.abook.presentation.auth.AuthPresenter;
import com.zendavik.abook.presentation.auth.AuthPresenter_Factory;
import com.zendavik.abook.presentation.auth.AuthPresenter_MembersInjector;
import com.zendavik.abook.presentation.auth.ChangePasswordFragment;
import com.zendavik.abook.presentation.auth.ChangePasswordFragment_MembersInjector;
import com.zendavik.abook.presentation.auth.LoginActivity;
import com.zendavik.abook.presentation.auth.LoginActivity_MembersInjector;
import com.zendavik.abook.presentation.auth.PasswordRecoveryFragment;
import com.zendavik.abook.presentation.auth.PasswordRecoveryFragment_MembersInjector;
import com.zendavik.abook.presentation.auth.SignUpActivity;
import com.zendavik.abook.presentation.auth.SignUpActivity_MembersInjector;
import com.zendavik.abook.presentation.auth.WelcomeActivity;
import com.zendavik.abook.presentation.auth.WelcomeActivity_MembersInjector;
import com.zendavik.abook.presentation.author.AuthorActivity;
import com.zendavik.abook.presentation.author.AuthorActivity_MembersInjector;
import com.zendavik.abook.presentation.author.AuthorPresenter;
import com.zendavik.abook.presentation.author.series.SeriesActivity;
import com.zendavik.abook.presentation.author.series.SeriesActivity_MembersInjector;
import com.zendavik.abook.presentation.author.series.SeriesPresenter;
import com.zendavik.abook.presentation.book.detail.BookActivity;
import com.zendavik.abook.presentation.book.detail.BookActivity_MembersInjector;
import com.zendavik.abook.presentation.book.detail.BookPresenter;
import com.zendavik.abook.presentation.book.detail.BookPresenter_Factory;
import com.zendavik.abook.presentation.book.detail.BookPresenter_MembersInjector;
import com.zendavik.abook.presentation.book.detail.tablet.TabletBookFragmentDialog;
import com.zendavik.abook.presentation.book.detail.tablet.TabletBookFragmentDialog_MembersInjector;
import com.zendavik.abook.presentation.book.list.BookListActivity;
import com.zendavik.abook.presentation.book.list.BookListActivity_MembersInjector;
import com.zendavik.abook.presentation.book.list.BookListFragment;
import com.zendavik.abook.presentation.book.list.BookListFragment_MembersInjector;
import com.zendavik.abook.presentation.book.list.BookListPresenter;
import com.zendavik.abook.presentation.book.list.CompilationBookActivity;
import com.zendavik.abook.presentation.book.list.CompilationBookActivity_MembersInjector;
import com.zendavik.abook.presentation.book.list.CompilationListFragment;
import com.zendavik.abook.presentation.book.list.CompilationListFragment_MembersInjector;
import com.zendavik.abook.presentation.compilation.CompilationActivity;
import com.zendavik.abook.presentation.compilation.CompilationActivity_MembersInjector;
import com.zendavik.abook.presentation.compilation.CompilationPresenter;
import com.zendavik.abook.presentation.genge.GenrePresenter;
import com.zendavik.abook.presentation.genge.GenresActivity;
import com.zendavik.abook.presentation.genge.GenresActivity_MembersInjector;
import com.zendavik.abook.presentation.genge.subGenre.SubGenreFragment;
import com.zendavik.abook.presentation.genge.subGenre.SubGenreFragment_MembersInjector;
import com.zendavik.abook.presentation.genge.subGenre.SubGenrePresenter;
import com.zendavik.abook.presentation.genge.subGenre.SubGenresSimpleFragment;
import com.zendavik.abook.presentation.genge.subGenre.SubGenresSimpleFragment_MembersInjector;
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutActivity;
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutActivity_MembersInjector;
import com.zendavik.abook.presentation.giftcheckout.GiftCheckoutPresenter;
import com.zendavik.abook.presentation.giftcheckout.tablet.GiftCheckoutDialog;
import com.zendavik.abook.presentation.giftcheckout.tablet.GiftCheckoutDialog_MembersInjector;
import com.zendavik.abook.presentation.main.MainActivity;
import com.zendavik.abook.presentation.main.MainActivity_MembersInjector;
import com.zendavik.abook.presentation.main.MainPresenter;
import com.zendavik.abook.presentation.main.collection.CollectionBookPresenter;
import com.zendavik.abook.presentation.main.collection.collections.CollectionFragment;
import com.zendavik.abook.presentation.main.collection.collections.CollectionFragment_MembersInjector;
import com.zendavik.abook.presentation.main.collection.collections.DetailShelfFragment;
import com.zendavik.abook.presentation.main.collection.collections.DetailShelfFragment_MembersInjector;
import com.zendavik.abook.presentation.main.collection.collections.ShelfFragment;
import com.zendavik.abook.presentation.main.collection.collections.ShelfFragment_MembersInjector;
import com.zendavik.abook.presentation.main.collection.collections.CollectionBookListFragment;
import com.zendavik.abook.presentation.main.collection.collections.CollectionBookListFragment_MembersInjector;
import com.zendavik.abook.presentation.main.collection.shelf.DetailShelfPresenter;
import com.zendavik.abook.presentation.main.collection.shelf.SelectShelfFragment;
import com.zendavik.abook.presentation.main.collection.shelf.SelectShelfFragment_MembersInjector;
import com.zendavik.abook.presentation.main.collection.shelf.ShelfPresenter;
import com.zendavik.abook.presentation.main.collection.shelf.TabletSelectShelfDialog;
import com.zendavik.abook.presentation.main.collection.shelf.TabletSelectShelfDialog_MembersInjector;
import com.zendavik.abook.presentation.main.home.HomeFragment;
import com.zendavik.abook.presentation.main.home.HomeFragment_MembersInjector;
import com.zendavik.abook.presentation.main.home.HomePresenter;
import com.zendavik.abook.presentation.main.my_books.MyBooksFragment;
import com.zendavik.abook.presentation.main.my_books.MyBooksFragment_MembersInjector;
import com.zendavik.abook.presentation.main.my_books.MyBooksPresenter;
import com.zendavik.abook.presentation.main.my_books.archive.ArchiveFragment;
import com.zendavik.abook.presentation.main.my_books.archive.ArchiveFragment_MembersInjector;
import com.zendavik.abook.presentation.main.my_books.archive.ArchivePresenter;
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment;
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionFragment_MembersInjector;
import com.zendavik.abook.presentation.main.my_books.base.BaseCollectionPresenter;
import com.zendavik.abook.presentation.main.search.SearchFragment;
import com.zendavik.abook.presentation.main.search.SearchFragment_MembersInjector;
import com.zendavik.abook.presentation.main.search.SearchPresenter;
import com.zendavik.abook.presentation.main.settings.ExitDialog;
import com.zendavik.abook.presentation.main.settings.ExitDialog_MembersInjector;
import com.zendavik.abook.presentation.main.settings.SettingsFragment;
import com.zendavik.abook.presentation.main.settings.accounts.AccountsFragment;
import com.zendavik.abook.presentation.main.settings.accounts.AccountsFragment_MembersInjector;
import com.zendavik.abook.presentation.main.settings.devices.DevicesFragment;
import com.zendavik.abook.presentation.main.settings.devices.DevicesFragment_MembersInjector;
import com.zendavik.abook.presentation.main.settings.devices.DevicesPresenter;
import com.zendavik.abook.presentation.player.PlayerActivity;
import com.zendavik.abook.presentation.player.PlayerActivity_MembersInjector;
import com.zendavik.abook.presentation.player.PlayerPresenter;
import com.zendavik.abook.presentation.player.TabletPlayerFragmentDialog;
import com.zendavik.abook.presentation.player.TabletPlayerFragmentDialog_MembersInjector;
import com.zendavik.abook.presentation.player.car_mode.CarModePlayerFragment;
import com.zendavik.abook.presentation.publishers.PublishersActivity;
import com.zendavik.abook.presentation.publishers.PublishersActivity_MembersInjector;
import com.zendavik.abook.presentation.publishers.PublishersPresenter;
import com.zendavik.abook.presentation.reader.ReaderActivity;
import com.zendavik.abook.presentation.reader.ReaderActivity_MembersInjector;
import com.zendavik.abook.presentation.reader.ReaderPresenter;
import com.zendavik.abook.presentation.review.ReviewFragment;
import com.zendavik.abook.presentation.review.ReviewFragment_MembersInjector;
import com.zendavik.abook.presentation.review.ReviewListActivity;
import com.zendavik.abook.presentation.review.ReviewListActivity_MembersInjector;
import com.zendavik.abook.presentation.review.ReviewListPresenter;
import com.zendavik.abook.presentation.review.ReviewPresenter;
import com.zendavik.abook.presentation.review.ReviewPresenter_Factory;
import com.zendavik.abook.presentation.review.ReviewPresenter_MembersInjector;
import com.zendavik.abook.presentation.review.TabletReviewFragmentDialog;
import com.zendavik.abook.presentation.review.TabletReviewFragmentDialog_MembersInjector;
import com.zendavik.abook.presentation.stories.StoriesActivity;
import com.zendavik.abook.presentation.stories.StoriesActivity_MembersInjector;
import com.zendavik.abook.presentation.stories.StoriesPresenter;
import com.zendavik.abook.view.dialog.ebook_settings.EbookSettingsBottomDialog;
import com.zendavik.abook.view.dialog.ebook_settings.EbookSettingsBottomDialog_MembersInjector;
import com.zendavik.abook.view.holder.EditableBookHolder;
import com.zendavik.abook.view.popupwindow.SettingsPopup;
import com.zendavik.abook.view.popupwindow.SettingsPopup_MembersInjector;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.google.android.play.core.appupdate.AppUpdateManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds no state of its own. Callers reach it only through builder(), because the private
 * constructor prevents instances.
 */
public final class DaggerApplicationComponent {
  private DaggerApplicationComponent() {
  }

  /**
   * Each call returns a new Builder with every module slot empty, so two builders share module
   * objects only if the caller passes the same ones to both.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Every module slot starts as null. Only applicationModule must be set before build(); build()
     * fills each other empty slot with a default-constructed module.
     */
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private AuthModule authModule;

    private AuthorModule authorModule;

    private BookModule bookModule;

    private CompilationModule compilationModule;

    private DeviceModule deviceModule;

    private GenreModule genreModule;

    private PublishersModule publishersModule;

    private NarratorModule narratorModule;

    private PurchaseModule purchaseModule;

    private ReviewModule reviewModule;

    private SearchModule searchModule;

    private ShelfModule shelfModule;

    private SeriesModule seriesModule;

    private AppsFlyerModule appsFlyerModule;

    private BookmarkModule bookmarkModule;

    private SavedSettingsModule savedSettingsModule;

    private Builder() {
    }

    /**
     * The ApplicationModule supplies the Context, network observer, tablet flag, Prefs,
     * end-of-session Completable and user removal, so build() has no default for it. Passing null
     * throws NullPointerException from checkNotNull. Calling a setter again replaces the earlier
     * module, and every setter returns this so calls can be chained.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * ApiModule produces the OkHttpClient and the Retrofit instance that every per-feature Api
     * provider is built from. Supplying a custom one changes networking for all features at once.
     */
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * AuthModule only supplies Api.Auth, which reaches the auth presenter and the main presenter.
     */
    public Builder authModule(AuthModule authModule) {
      this.authModule = Preconditions.checkNotNull(authModule);
      return this;
    }

    /**
     * AuthorModule supplies the author API, both author storages and the author repository. Its
     * local storage is built over the shared local book storage.
     */
    public Builder authorModule(AuthorModule authorModule) {
      this.authorModule = Preconditions.checkNotNull(authorModule);
      return this;
    }

    /**
     * BookModule supplies the book API, three book storages, the book prefs storage, the book
     * repository and the AppUpdateManager. The component keeps this module object so it can
     * request AppUpdateManager instances after construction.
     */
    public Builder bookModule(BookModule bookModule) {
      this.bookModule = Preconditions.checkNotNull(bookModule);
      return this;
    }

    /**
     * CompilationModule's two storages feed the compilation repository and, through the same
     * provider objects, the book repository.
     */
    public Builder compilationModule(CompilationModule compilationModule) {
      this.compilationModule = Preconditions.checkNotNull(compilationModule);
      return this;
    }

    /**
     * DeviceModule builds the devices repository. Its local storage is created from the shared
     * Prefs.
     */
    public Builder deviceModule(DeviceModule deviceModule) {
      this.deviceModule = Preconditions.checkNotNull(deviceModule);
      return this;
    }

    /**
     * GenreModule's remote and local storages are passed to the genre repository and the book
     * repository. The local one also goes to the search repository.
     */
    public Builder genreModule(GenreModule genreModule) {
      this.genreModule = Preconditions.checkNotNull(genreModule);
      return this;
    }

    /**
     * PublishersModule's storages are likewise passed to both the publishers repository and the
     * book repository.
     */
    public Builder publishersModule(PublishersModule publishersModule) {
      this.publishersModule = Preconditions.checkNotNull(publishersModule);
      return this;
    }

    /**
     * NarratorModule's local storage, like the author one, is built over the shared local book
     * storage.
     */
    public Builder narratorModule(NarratorModule narratorModule) {
      this.narratorModule = Preconditions.checkNotNull(narratorModule);
      return this;
    }

    /**
     * PurchaseModule supplies the purchase API, the remote purchase storage and the
     * PurchaseRepository. RxBillings is built from that repository, so this module also sits under
     * the remote book storage.
     */
    public Builder purchaseModule(PurchaseModule purchaseModule) {
      this.purchaseModule = Preconditions.checkNotNull(purchaseModule);
      return this;
    }

    /**
     * ReviewModule's remote review storage goes both to the review repository and to the book
     * repository.
     */
    public Builder reviewModule(ReviewModule reviewModule) {
      this.reviewModule = Preconditions.checkNotNull(reviewModule);
      return this;
    }

    /**
     * SearchModule's local storage is also read by endSession(), outside the search repository.
     */
    public Builder searchModule(SearchModule searchModule) {
      this.searchModule = Preconditions.checkNotNull(searchModule);
      return this;
    }

    /**
     * ShelfModule's remote storage is built on Api.Book. Both shelf storages are passed to the
     * shelf repository and the book repository.
     */
    public Builder shelfModule(ShelfModule shelfModule) {
      this.shelfModule = Preconditions.checkNotNull(shelfModule);
      return this;
    }

    /**
     * SeriesModule's local storage is needed by the author repository as well as by the series
     * repository.
     */
    public Builder seriesModule(SeriesModule seriesModule) {
      this.seriesModule = Preconditions.checkNotNull(seriesModule);
      return this;
    }

    /**
     * AppsFlyerModule is kept by the component, which asks it for an AppsFlyerManager on each
     * appsFlyerManager() call.
     */
    public Builder appsFlyerModule(AppsFlyerModule appsFlyerModule) {
      this.appsFlyerModule = Preconditions.checkNotNull(appsFlyerModule);
      return this;
    }

    /**
     * BookmarkModule turns a TextBookmarkLocalStorage factory into the text-bookmark repository
     * used by the reader presenter.
     */
    public Builder bookmarkModule(BookmarkModule bookmarkModule) {
      this.bookmarkModule = Preconditions.checkNotNull(bookmarkModule);
      return this;
    }

    /**
     * SavedSettingsModule's repository is used by the auth presenter and by removeUserFromDB().
     */
    public Builder savedSettingsModule(SavedSettingsModule savedSettingsModule) {
      this.savedSettingsModule = Preconditions.checkNotNull(savedSettingsModule);
      return this;
    }

    /**
     * Fails fast with IllegalStateException when applicationModule was never set. Every other null
     * slot gets a new default module, and that module is written back into the builder. A second
     * build() on the same builder therefore reuses those module objects. It still creates a
     * separate component with its own DoubleCheck providers, and so its own singletons.
     */
    public ApplicationComponent build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (authModule == null) {
        this.authModule = new AuthModule();
      }
      if (authorModule == null) {
        this.authorModule = new AuthorModule();
      }
      if (bookModule == null) {
        this.bookModule = new BookModule();
      }
      if (compilationModule == null) {
        this.compilationModule = new CompilationModule();
      }
      if (deviceModule == null) {
        this.deviceModule = new DeviceModule();
      }
      if (genreModule == null) {
        this.genreModule = new GenreModule();
      }
      if (publishersModule == null) {
        this.publishersModule = new PublishersModule();
      }
      if (narratorModule == null) {
        this.narratorModule = new NarratorModule();
      }
      if (purchaseModule == null) {
        this.purchaseModule = new PurchaseModule();
      }
      if (reviewModule == null) {
        this.reviewModule = new ReviewModule();
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (shelfModule == null) {
        this.shelfModule = new ShelfModule();
      }
      if (seriesModule == null) {
        this.seriesModule = new SeriesModule();
      }
      if (appsFlyerModule == null) {
        this.appsFlyerModule = new AppsFlyerModule();
      }
      if (bookmarkModule == null) {
        this.bookmarkModule = new BookmarkModule();
      }
      if (savedSettingsModule == null) {
        this.savedSettingsModule = new SavedSettingsModule();
      }
      // Passes all eighteen modules to the constructor. The constructor keeps only three of them
      // in fields; initialize() uses the rest once to create providers.
      return new ApplicationComponentImpl(applicationModule, apiModule, authModule, authorModule, bookModule, compilationModule, deviceModule, genreModule, publishersModule, narratorModule, purchaseModule, reviewModule, searchModule, shelfModule, seriesModule, appsFlyerModule, bookmarkModule, savedSettingsModule);
    }
  }

  /**
   * Owns every provider field. One instance is one object graph, so each DoubleCheck-wrapped
   * dependency exists at most once per instance, however many screens ask for it.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {
    /**
     * Holds a reference to this same instance.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * Kept because connection(), endSession() and removeUserFromDB() call this module's methods
     * after construction, instead of going through a cached provider.
     */
    private final ApplicationModule applicationModule;

    /**
     * Kept for appsFlyerManager(), which calls the module on demand instead of caching a manager.
     */
    private final AppsFlyerModule appsFlyerModule;

    /**
     * Kept for appUpdateManager(), which asks the module for an AppUpdateManager each time a
     * BookPresenter is built.
     */
    private final BookModule bookModule;

    /**
     * Each provider field below is assigned once, in initialize(), and is null before that.
     * Because factories capture provider objects when they are created, the assignment order in
     * initialize() decides whether a dependency sees a real provider.
     */
    private Provider<OkHttpClient> provideHttpClientProvider;

    private Provider<Retrofit> provideApiProvider;

    private Provider<Api.Auth> provireAuthApiProvider;

    private Provider<Api.Book> provideBookApiProvider;

    private Provider<Api.Review> provireReviewApiProvider;

    /**
     * Assigned inside the nested expression that builds the purchase repository provider, not on a
     * statement of its own.
     */
    private Provider<Api.Purchase> provirePurchaseApiProvider;

    /**
     * Also assigned inline in that nested expression. It wraps the purchase API above.
     */
    private Provider<PurchaseStorage.Remote> provirePurchaseStorageRemoteProvider;

    /**
     * Holds the PurchaseRepository singleton. purchaseRepository(), RxBillings and MainPresenter
     * all draw from this provider.
     */
    private Provider<PurchaseRepository> provireReviewRopositoryProvider;

    /**
     * Assigned inline while the review repository is wired. The same provider object is later
     * passed to the book repository.
     */
    private Provider<ReviewStorage.Remote> provideReviewStorageRemoteProvider;

    private Provider<ReviewStorage.Local> provireReviewStorageLocalProvider;

    private Provider<ReviewRepository> provideReviewRepositoryProvider;

    private Provider<NetworkObserver> provideNetworkObserverProvider;

    private Provider<BookStorage.Remote> provideBookStorageRemoteProvider;

    private Provider<BookStorage.Local> provideBookStorageLocalProvider;

    private Provider<BookStorage.Memory> provideBookStorageMemoryProvider;

    private Provider<Api.Genre> provideGenreApiProvider;

    private Provider<GenreStorage.Remote> provideGenreStorageRemoteProvider;

    private Provider<GenreStorage.Local> provideGenreStorageLocalProvider;

    private Provider<Api.Publisher> providePublisherApiProvider;

    private Provider<PublishersStorage.Remote> providePublisherStorageRemoteProvider;

    private Provider<PublishersStorage.Local> providePublisherStorageLocalProvider;

    private Provider<Api.Compilation> provideCompilationApiProvider;

    private Provider<CompilationStorage.Remote> provideCompilationStorageRemoteProvider;

    private Provider<CompilationStorage.Local> provideCompilationStorageLocalProvider;

    private Provider<BookPrefsStorage.Local> provideBookPrefsStorageLocalProvider;

    private Provider<Context> provideContextProvider;

    private Provider<ShelfStorage.Local> provideShelfStorageLocalProvider;

    private Provider<ShelfStorage.Remote> provideShelfStorageRemoteProvider;

    private Provider<Boolean> provideIsTabletProvider;

    /**
     * The book repository takes fourteen storage and flag providers, more than any other provider
     * here. A change to genre, publisher, compilation, review or shelf storage wiring therefore
     * also changes what this repository receives.
     */
    private Provider<BookRepository> provideBookRepositoryProvider;

    private Provider<Api.Author> provideAuthorApiProvider;

    private Provider<AuthorStorage.Remote> provideAuthorStorageRemoteProvider;

    private Provider<AuthorStorage.Local> provideAuthorStorageLocalProvider;

    private Provider<AuthorRepository> provideAuthorRepositoryProvider;

    private Provider<Api.Narrator> provideNarratorApiProvider;

    private Provider<NarratorStorage.Remote> provideNarratorStorageRemoteProvider;

    private Provider<NarratorStorage.Local> provideNarratorStorageLocalProvider;

    private Provider<NarratorRepository> provideNarratorRepositoryProvider;

    private Provider<GenreRepository> provideGenreRepositoryProvider;

    private Provider<Api.Series> provideSeriesApiProvider;

    private Provider<SeriesStorage.Remote> provideSeriesStorageRemoteProvider;

    private Provider<SeriesStorage.Local> provideSeriesStorageLocalProvider;

    private Provider<SeriesRepository> provideSeriesRepositoryProvider;

    private Provider<PublishersRepository> providePublisherRepositoryProvider;

    private Provider<CompilationRepository> provideCompilationRepositoryProvider;

    private Provider<SavedSettingsRepository> provideSavedSettingsRepositoryProvider;

    private Provider<ShelfRepository> provideShelfRepositoryProvider;

    private Provider<Amazon> amazonProvider;

    private Provider<RxBillings> rxBillingsProvider;

    /**
     * Unlike the other provider fields, this one is not wrapped in DoubleCheck, so nothing is
     * cached here and each get() goes straight to the factory.
     */
    private Provider<HoldBookWorker_AssistedFactory> holdBookWorker_AssistedFactoryProvider;

    private Provider<SearchStorage.Local> provideSearchStorageLocalProvider;

    private Provider<Api.Device> provireDeviceApiProvider;

    private Provider<DevicesStorage.Remote> provireDevicesStorageRemoteProvider;

    private Provider<DevicesStorage.Local> provideDevicesStorageLocalProvider;

    /**
     * Prefs is a singleton shared by the devices local storage, several presenters and the screens
     * that receive it directly.
     */
    private Provider<Prefs> providePrefsProvider;

    private Provider<DevicesRepository> provireDeviceRopositoryProvider;

    private Provider<FbLogger> fbLoggerProvider;

    private Provider<Api.Search> provideSearchApiProvider;

    private Provider<SearchStorage.Remote> provideSearchStorageRemoteProvider;

    private Provider<SearchRepository> provideSearchRepositoryProvider;

    private Provider<TextBookmarkRepository> provideTextBookmarkRepositoryProvider;

    /**
     * Stores the three modules needed after construction, then delegates all wiring to
     * initialize(). The other fifteen module parameters are not kept in fields.
     */
    private ApplicationComponentImpl(ApplicationModule applicationModuleParam,
        ApiModule apiModuleParam, AuthModule authModuleParam, AuthorModule authorModuleParam,
        BookModule bookModuleParam, CompilationModule compilationModuleParam,
        DeviceModule deviceModuleParam, GenreModule genreModuleParam,
        PublishersModule publishersModuleParam, NarratorModule narratorModuleParam,
        PurchaseModule purchaseModuleParam, ReviewModule reviewModuleParam,
        SearchModule searchModuleParam, ShelfModule shelfModuleParam,
        SeriesModule seriesModuleParam, AppsFlyerModule appsFlyerModuleParam,
        BookmarkModule bookmarkModuleParam, SavedSettingsModule savedSettingsModuleParam) {
      this.applicationModule = applicationModuleParam;
      this.appsFlyerModule = appsFlyerModuleParam;
      this.bookModule = bookModuleParam;
      initialize(applicationModuleParam, apiModuleParam, authModuleParam, authorModuleParam, bookModuleParam, compilationModuleParam, deviceModuleParam, genreModuleParam, publishersModuleParam, narratorModuleParam, purchaseModuleParam, reviewModuleParam, searchModuleParam, shelfModuleParam, seriesModuleParam, appsFlyerModuleParam, bookmarkModuleParam, savedSettingsModuleParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationModule applicationModuleParam,
        final ApiModule apiModuleParam, final AuthModule authModuleParam,
        final AuthorModule authorModuleParam, final BookModule bookModuleParam,
        final CompilationModule compilationModuleParam, final DeviceModule deviceModuleParam,
        final GenreModule genreModuleParam, final PublishersModule publishersModuleParam,
        final NarratorModule narratorModuleParam, final PurchaseModule purchaseModuleParam,
        final ReviewModule reviewModuleParam, final SearchModule searchModuleParam,
        final ShelfModule shelfModuleParam, final SeriesModule seriesModuleParam,
        final AppsFlyerModule appsFlyerModuleParam, final BookmarkModule bookmarkModuleParam,
        final SavedSettingsModule savedSettingsModuleParam) {
      // Order matters here. Each factory captures the provider objects passed to it at creation
      // time, so a field must be assigned before any statement that passes it on. Context comes
      // first because the HTTP client, Prefs, RxBillings, Amazon and FbLogger depend on it.
      // DoubleCheck makes a provider create its object on the first get() and return that object
      // afterwards, locking so that concurrent first calls still produce one instance.
      this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(applicationModuleParam));
      // The chain is HTTP client, then Retrofit, then the per-feature Api interfaces. Every
      // feature API below is created from this one Retrofit and client.
      this.provideHttpClientProvider = DoubleCheck.provider(ApiModule_ProvideHttpClientFactory.create(apiModuleParam, provideContextProvider));
      this.provideApiProvider = DoubleCheck.provider(ApiModule_ProvideApiFactory.create(apiModuleParam, provideHttpClientProvider));
      // Each Api provider in this block takes provideApiProvider, so all of them must follow the
      // Retrofit assignment above.
      this.provireAuthApiProvider = DoubleCheck.provider(AuthModule_ProvireAuthApiFactory.create(authModuleParam, provideApiProvider));
      this.provideBookApiProvider = DoubleCheck.provider(BookModule_ProvideBookApiFactory.create(bookModuleParam, provideApiProvider));
      this.provireReviewApiProvider = DoubleCheck.provider(ReviewModule_ProvireReviewApiFactory.create(reviewModuleParam, provideApiProvider));
      // Read this from the inside out. The purchase API is created from Retrofit and assigned
      // first, then wrapped in the remote purchase storage, which is also assigned. That storage
      // feeds the PurchaseRepository provider. Java finishes the inner assignments before the
      // outer call, so all three fields are set once this statement completes.
      this.provireReviewRopositoryProvider = DoubleCheck.provider(PurchaseModule_ProvireReviewRopositoryFactory.create(purchaseModuleParam, provirePurchaseStorageRemoteProvider = DoubleCheck.provider(PurchaseModule_ProvireReviewStorageRemoteFactory.create(purchaseModuleParam, provirePurchaseApiProvider = DoubleCheck.provider(PurchaseModule_ProvireReviewApiFactory.create(purchaseModuleParam, provideApiProvider))))));
      // Uses the same nesting. The remote review storage, built over the review API assigned just
      // above, and the local review storage are assigned inline and passed to the review
      // repository.
      this.provideReviewRepositoryProvider = DoubleCheck.provider(ReviewModule_ProvireReviewRopositoryFactory.create(reviewModuleParam, provideReviewStorageRemoteProvider = DoubleCheck.provider(ReviewModule_ProvireReviewStorageRemoteFactory.create(reviewModuleParam, provireReviewApiProvider)), provireReviewStorageLocalProvider = DoubleCheck.provider(ReviewModule_ProvireReviewStorageLocalFactory.create(reviewModuleParam))));
      // The NetworkObserver is a singleton, but connection() derives a new Observable from it on
      // every call.
      this.provideNetworkObserverProvider = DoubleCheck.provider(ApplicationModule_ProvideNetworkObserverFactory.create(applicationModuleParam));
      // RxBillings needs the PurchaseRepository, so it must come after the purchase wiring. It
      // must also come before the remote book storage, which takes it as a dependency.
      this.rxBillingsProvider = DoubleCheck.provider(RxBillings_Factory.create(provideContextProvider, provireReviewRopositoryProvider));
      // The remote book storage is built from Api.Book and RxBillings. Both are singletons also
      // used elsewhere in the graph.
      this.provideBookStorageRemoteProvider = DoubleCheck.provider(BookModule_ProvideBookStorageRemoteFactory.create(bookModuleParam, provideBookApiProvider, rxBillingsProvider));
      // The author, narrator and shelf wiring below all reuse this local book storage, so it must
      // be assigned before those statements.
      this.provideBookStorageLocalProvider = DoubleCheck.provider(BookModule_ProvideBookStorageLocalFactory.create(bookModuleParam));
      this.provideBookStorageMemoryProvider = DoubleCheck.provider(BookModule_ProvideBookStorageMemoryFactory.create(bookModuleParam));
      // The genre, publisher and compilation storages are assigned here because the book
      // repository, a few statements down, takes every one of them.
      this.provideGenreApiProvider = DoubleCheck.provider(GenreModule_ProvideGenreApiFactory.create(genreModuleParam, provideApiProvider));
      this.provideGenreStorageRemoteProvider = DoubleCheck.provider(GenreModule_ProvideGenreStorageRemoteFactory.create(genreModuleParam, provideGenreApiProvider));
      this.provideGenreStorageLocalProvider = DoubleCheck.provider(GenreModule_ProvideGenreStorageLocalFactory.create(genreModuleParam));
      this.providePublisherApiProvider = DoubleCheck.provider(PublishersModule_ProvidePublisherApiFactory.create(publishersModuleParam, provideApiProvider));
      this.providePublisherStorageRemoteProvider = DoubleCheck.provider(PublishersModule_ProvidePublisherStorageRemoteFactory.create(publishersModuleParam, providePublisherApiProvider));
      this.providePublisherStorageLocalProvider = DoubleCheck.provider(PublishersModule_ProvidePublisherStorageLocalFactory.create(publishersModuleParam));
      this.provideCompilationApiProvider = DoubleCheck.provider(CompilationModule_ProvideCompilationApiFactory.create(compilationModuleParam, provideApiProvider));
      this.provideCompilationStorageRemoteProvider = DoubleCheck.provider(CompilationModule_ProvideCompilationStorageRemoteFactory.create(compilationModuleParam, provideCompilationApiProvider));
      this.provideCompilationStorageLocalProvider = DoubleCheck.provider(CompilationModule_ProvideCompilationStorageLocalFactory.create(compilationModuleParam));
      // Book prefs storage needs no other provider. bookPrefs() exposes the same instance that the
      // book repository receives.
      this.provideBookPrefsStorageLocalProvider = DoubleCheck.provider(BookModule_ProvideBookPrefsStorageLocalFactory.create(bookModuleParam));
      this.provideShelfStorageLocalProvider = DoubleCheck.provider(ShelfModule_ProvideShelfStorageLocalFactory.create(shelfModuleParam));
      // The remote shelf storage is built over Api.Book, so the book API must already be assigned.
      this.provideShelfStorageRemoteProvider = DoubleCheck.provider(ShelfModule_ProvideShelfStorageRemoteFactory.create(shelfModuleParam, provideBookApiProvider));
      // The tablet flag is a Boolean singleton, computed once by the module when first requested
      // and then passed to the book repository.
      this.provideIsTabletProvider = DoubleCheck.provider(ApplicationModule_ProvideIsTabletFactory.create(applicationModuleParam));
      // Every provider passed here was assigned on earlier statements. DoubleCheck defers
      // construction, so none of these storages is created until the book repository itself is
      // first requested.
      this.provideBookRepositoryProvider = DoubleCheck.provider(BookModule_ProvideBookRepositoryFactory.create(bookModuleParam, provideBookStorageRemoteProvider, provideBookStorageLocalProvider, provideBookStorageMemoryProvider, provideGenreStorageRemoteProvider, provideGenreStorageLocalProvider, providePublisherStorageRemoteProvider, providePublisherStorageLocalProvider, provideCompilationStorageRemoteProvider, provideCompilationStorageLocalProvider, provideReviewStorageRemoteProvider, provideBookPrefsStorageLocalProvider, provideShelfStorageLocalProvider, provideShelfStorageRemoteProvider, provideIsTabletProvider));
      this.provideAuthorApiProvider = DoubleCheck.provider(AuthorModule_ProvideAuthorApiFactory.create(authorModuleParam, provideApiProvider));
      this.provideAuthorStorageRemoteProvider = DoubleCheck.provider(AuthorModule_ProvideAuthorStorageRemoteFactory.create(authorModuleParam, provideAuthorApiProvider));
      // The author local storage is built over the shared local book storage, so the author and
      // book wiring hold the same BookStorage.Local instance.
      this.provideAuthorStorageLocalProvider = DoubleCheck.provider(AuthorModule_ProvideAuthorStorageLocalFactory.create(authorModuleParam, provideBookStorageLocalProvider));
      // The series local storage is assigned ahead of the author repository, which needs it, even
      // though the rest of the series wiring comes later.
      this.provideSeriesStorageLocalProvider = DoubleCheck.provider(SeriesModule_ProvideSeriesStorageLocalFactory.create(seriesModuleParam));
      this.provideAuthorRepositoryProvider = DoubleCheck.provider(AuthorModule_ProvideAuthorRepositoryFactory.create(authorModuleParam, provideAuthorStorageRemoteProvider, provideAuthorStorageLocalProvider, provideSeriesStorageLocalProvider));
      this.provideNarratorApiProvider = DoubleCheck.provider(NarratorModule_ProvideNarratorApiFactory.create(narratorModuleParam, provideApiProvider));
      this.provideNarratorStorageRemoteProvider = DoubleCheck.provider(NarratorModule_ProvideNarratorStorageRemoteFactory.create(narratorModuleParam, provideNarratorApiProvider));
      // Like the author local storage, this one takes the shared local book storage.
      this.provideNarratorStorageLocalProvider = DoubleCheck.provider(NarratorModule_ProvideNarratorStorageLocalFactory.create(narratorModuleParam, provideBookStorageLocalProvider));
      this.provideNarratorRepositoryProvider = DoubleCheck.provider(NarratorModule_ProvideNarratorRepositoryFactory.create(narratorModuleParam, provideNarratorStorageRemoteProvider, provideNarratorStorageLocalProvider));
      // The genre repository gets the same two genre storage providers the book repository was
      // given, so both see the same storage objects.
      this.provideGenreRepositoryProvider = DoubleCheck.provider(GenreModule_ProvideGenreRepositoryFactory.create(genreModuleParam, provideGenreStorageRemoteProvider, provideGenreStorageLocalProvider));
      this.provideSeriesApiProvider = DoubleCheck.provider(SeriesModule_ProvideSeriesApiFactory.create(seriesModuleParam, provideApiProvider));
      this.provideSeriesStorageRemoteProvider = DoubleCheck.provider(SeriesModule_ProvideSeriesStorageRemoteFactory.create(seriesModuleParam, provideSeriesApiProvider));
      // The series repository pairs the remote storage with the local series storage that the
      // author repository already holds.
      this.provideSeriesRepositoryProvider = DoubleCheck.provider(SeriesModule_ProvideSeriesRepositoryFactory.create(seriesModuleParam, provideSeriesStorageRemoteProvider, provideSeriesStorageLocalProvider));
      // The publisher and compilation repositories each reuse storage providers already passed to
      // the book repository.
      this.providePublisherRepositoryProvider = DoubleCheck.provider(PublishersModule_ProvidePublisherRepositoryFactory.create(publishersModuleParam, providePublisherStorageRemoteProvider, providePublisherStorageLocalProvider));
      this.provideCompilationRepositoryProvider = DoubleCheck.provider(CompilationModule_ProvideCompilationRepositoryFactory.create(compilationModuleParam, provideCompilationStorageRemoteProvider, provideCompilationStorageLocalProvider));
      // SavedSettingsLocalStorage_Factory.create() is passed unwrapped. Only the repository
      // provider around it is DoubleCheck, so the repository is created once, and the storage
      // factory is consulted when that happens.
      this.provideSavedSettingsRepositoryProvider = DoubleCheck.provider(SavedSettingsModule_ProvideSavedSettingsRepositoryFactory.create(savedSettingsModuleParam, SavedSettingsLocalStorage_Factory.create()));
      // The shelf repository reuses the remote and local shelf storages given to the book
      // repository, plus the local book storage, so both repositories work on the same storage
      // objects.
      this.provideShelfRepositoryProvider = DoubleCheck.provider(ShelfModule_ProvideShelfRepositoryFactory.create(shelfModuleParam, provideShelfStorageRemoteProvider, provideShelfStorageLocalProvider, provideBookStorageLocalProvider));
      // Amazon, like FbLogger further down, needs only the Context and is kept as a singleton.
      this.amazonProvider = DoubleCheck.provider(Amazon_Factory.create(provideContextProvider));
      // The assisted factory for HoldBookWorker is reached only through factory(), via the worker
      // map.
      this.holdBookWorker_AssistedFactoryProvider = HoldBookWorker_AssistedFactory_Factory.create(provideBookApiProvider);
      this.provideSearchStorageLocalProvider = DoubleCheck.provider(SearchModule_ProvideSearchStorageLocalFactory.create(searchModuleParam));
      this.provireDeviceApiProvider = DoubleCheck.provider(DeviceModule_ProvireDeviceApiFactory.create(deviceModuleParam, provideApiProvider));
      this.provireDevicesStorageRemoteProvider = DoubleCheck.provider(DeviceModule_ProvireDevicesStorageRemoteFactory.create(deviceModuleParam, provireDeviceApiProvider));
      // Prefs must be assigned before the device local storage on the next statement, which
      // captures this provider.
      this.providePrefsProvider = DoubleCheck.provider(ApplicationModule_ProvidePrefsFactory.create(applicationModuleParam, provideContextProvider));
      this.provideDevicesStorageLocalProvider = DoubleCheck.provider(DeviceModule_ProvideDevicesStorageLocalFactory.create(deviceModuleParam, providePrefsProvider));
      // The devices repository is read by many presenters and by the messaging service; all of
      // them share this one instance.
      this.provireDeviceRopositoryProvider = DoubleCheck.provider(DeviceModule_ProvireDeviceRopositoryFactory.create(deviceModuleParam, provireDevicesStorageRemoteProvider, provideDevicesStorageLocalProvider));
      this.fbLoggerProvider = DoubleCheck.provider(FbLogger_Factory.create(provideContextProvider));
      this.provideSearchApiProvider = DoubleCheck.provider(SearchModule_ProvideSearchApiFactory.create(searchModuleParam, provideApiProvider));
      this.provideSearchStorageRemoteProvider = DoubleCheck.provider(SearchModule_ProvideSearchStorageRemoteFactory.create(searchModuleParam, provideSearchApiProvider));
      // The search repository also receives the local genre storage, so search and genre code
      // share that object.
      this.provideSearchRepositoryProvider = DoubleCheck.provider(SearchModule_ProvideSearchRepositoryFactory.create(searchModuleParam, provideSearchStorageRemoteProvider, provideSearchStorageLocalProvider, provideGenreStorageLocalProvider));
      // As with saved settings, the text-bookmark local storage factory is passed bare, and only
      // the repository is cached.
      this.provideTextBookmarkRepositoryProvider = DoubleCheck.provider(BookmarkModule_ProvideTextBookmarkRepositoryFactory.create(bookmarkModuleParam, TextBookmarkLocalStorage_Factory.create()));
    }

    /**
     * Each accessor that reads a DoubleCheck provider returns the shared singleton. The first call
     * builds that object and any dependency not yet built.
     */
    @Override
    public Api.Auth authApi() {
      return provireAuthApiProvider.get();
    }

    @Override
    public Api.Book bookApi() {
      return provideBookApiProvider.get();
    }

    @Override
    public Api.Review reviewApi() {
      return provireReviewApiProvider.get();
    }

    /**
     * Returns the same PurchaseRepository that RxBillings and MainPresenter receive.
     */
    @Override
    public PurchaseRepository purchaseRepository() {
      return provireReviewRopositoryProvider.get();
    }

    @Override
    public ReviewRepository reviewRepository() {
      return provideReviewRepositoryProvider.get();
    }

    /**
     * Not cached. Every call runs provideNetworkState with the shared NetworkObserver, so each
     * caller gets whatever Observable the module builds for that call.
     */
    @Override
    public Observable<Connectivity> connection() {
      return ApplicationModule_ProvideNetworkStateFactory.provideNetworkState(applicationModule, provideNetworkObserverProvider.get());
    }

    /**
     * The first call builds the whole book-repository subtree. Through the remote book storage,
     * this includes RxBillings and the purchase repository.
     */
    @Override
    public BookRepository bookRepository() {
      return provideBookRepositoryProvider.get();
    }

    /**
     * The first call also builds the local book storage if the book repository has not already
     * done so, because the author local storage depends on it.
     */
    @Override
    public AuthorRepository authorRepository() {
      return provideAuthorRepositoryProvider.get();
    }

    @Override
    public NarratorRepository narratorRepository() {
      return provideNarratorRepositoryProvider.get();
    }

    @Override
    public GenreRepository genreRepository() {
      return provideGenreRepositoryProvider.get();
    }

    @Override
    public SeriesRepository seriesRepository() {
      return provideSeriesRepositoryProvider.get();
    }

    @Override
    public PublishersRepository publishersRepository() {
      return providePublisherRepositoryProvider.get();
    }

    @Override
    public CompilationRepository compilationRepository() {
      return provideCompilationRepositoryProvider.get();
    }

    @Override
    public SavedSettingsRepository savedSettingsRepository() {
      return provideSavedSettingsRepositoryProvider.get();
    }

    /**
     * Exposes the same BookPrefsStorage.Local instance that the book repository was given.
     */
    @Override
    public BookPrefsStorage.Local bookPrefs() {
      return provideBookPrefsStorageLocalProvider.get();
    }

    @Override
    public ShelfRepository shelfRepository() {
      // Returns the shelf repository, which shares its storages with the book repository.
      return provideShelfRepositoryProvider.get();
    }

    @Override
    public Amazon amazon() {
      return amazonProvider.get();
    }

    /**
     * RxBillings is shared with the remote book storage and with the book, player and reader
     * presenters.
     */
    @Override
    public RxBillings rxBillings() {
      return rxBillingsProvider.get();
    }

    /**
     * Not cached. Each call asks the module for a manager with the shared Context, and every
     * presenter needing one calls this method while it is being built.
     */
    @Override
    public AppsFlyerManager appsFlyerManager() {
      return AppsFlyerModule_ManagerFactory.manager(appsFlyerModule, provideContextProvider.get());
    }

    /**
     * A new WorkManagerFactory is made on every call, but its single map entry always refers to
     * the same HoldBookWorker assisted-factory provider.
     */
    @Override
    public WorkManagerFactory factory() {
      return new WorkManagerFactory(mapOfClassOfAndProviderOfChildWorkerFactory());
    }

    /**
     * Assembled anew on every call from the Context and the local shelf and search storages.
     * devicesPresenter() gets its Completable by calling this method.
     */
    @Override
    public Completable endSession() {
      return ApplicationModule_ProvideEndSessionFactory.provideEndSession(applicationModule, provideContextProvider.get(), provideShelfStorageLocalProvider.get(), provideSearchStorageLocalProvider.get());
    }

    /**
     * Calls the application module directly with the shared saved-settings repository. The boolean
     * returned is whatever that module method returns, and nothing is cached.
     */
    @Override
    public boolean removeUserFromDB() {
      return applicationModule.providerRemoveUserFromDB(provideSavedSettingsRepositoryProvider.get());
    }

    /**
     * Returns the module's Context singleton, the same object passed to every provider that needs
     * a Context.
     */
    @Override
    public Context context() {
      return provideContextProvider.get();
    }

    /**
     * Each inject overload forwards to a private helper that sets fields through the target type's
     * MembersInjector. Java picks the overload by the argument's declared type, so an object
     * passed as its parent type is injected only as that parent.
     */
    @Override
    public void inject(ExitDialog dialog) {
      injectExitDialog(dialog);
    }

    /**
     * HomeFragment gets a new HomePresenter plus the shared Prefs.
     */
    @Override
    public void inject(HomeFragment fragment) {
      injectHomeFragment(fragment);
    }

    @Override
    public void inject(GenresActivity activity) {
      injectGenresActivity(activity);
    }

    @Override
    public void inject(PublishersActivity activity) {
      injectPublishersActivity(activity);
    }

    @Override
    public void inject(BookListActivity activity) {
      injectBookListActivity(activity);
    }

    @Override
    public void inject(CompilationActivity activity) {
      injectCompilationActivity(activity);
    }

    @Override
    public void inject(CompilationBookActivity activity) {
      injectCompilationBookActivity(activity);
    }

    /**
     * The book screen gets a new BookPresenter, and building it also requests an AppUpdateManager
     * and an AppsFlyerManager.
     */
    @Override
    public void inject(BookActivity activity) {
      injectBookActivity(activity);
    }

    @Override
    public void inject(AuthorActivity activity) {
      injectAuthorActivity(activity);
    }

    /**
     * The sign-up, login and welcome screens each receive their own AuthPresenter instance built
     * from the same singletons.
     */
    @Override
    public void inject(SignUpActivity activity) {
      injectSignUpActivity(activity);
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @Override
    public void inject(ArchiveActivity activity) {
      injectArchiveActivity(activity);
    }

    @Override
    public void inject(PasswordRecoveryFragment fragment) {
      injectPasswordRecoveryFragment(fragment);
    }

    @Override
    public void inject(ChangePasswordFragment fragment) {
      injectChangePasswordFragment(fragment);
    }

    @Override
    public void inject(ReviewFragment fragment) {
      injectReviewFragment(fragment);
    }

    @Override
    public void inject(SearchFragment fragment) {
      injectSearchFragment(fragment);
    }

    /**
     * The tablet book dialog is given a presenter built exactly as the one for BookActivity.
     */
    @Override
    public void inject(TabletBookFragmentDialog tabletBookFragmentDialog) {
      injectTabletBookFragmentDialog(tabletBookFragmentDialog);
    }

    @Override
    public void inject(WelcomeActivity activity) {
      injectWelcomeActivity(activity);
    }

    @Override
    public void inject(TabletReviewFragmentDialog dialog) {
      injectTabletReviewFragmentDialog(dialog);
    }

    @Override
    public void inject(SubGenresSimpleFragment fragment) {
      injectSubGenresSimpleFragment(fragment);
    }

    @Override
    public void inject(SubGenreFragment fragment) {
      injectSubGenreFragment(fragment);
    }

    @Override
    public void inject(BookListFragment fragment) {
      injectBookListFragment(fragment);
    }

    @Override
    public void inject(CollectionBookListFragment fragment) {
      injectCollectionBookListFragment(fragment);
    }

    @Override
    public void inject(CollectionFragment fragment) {
      injectCollectionFragment(fragment);
    }

    @Override
    public void inject(ShelfFragment fragment) {
      injectShelfFragment(fragment);
    }

    @Override
    public void inject(SelectShelfFragment fragment) {
      injectSelectShelfFragment(fragment);
    }

    @Override
    public void inject(DetailShelfFragment fragment) {
      injectDetailShelfFragment(fragment);
    }

    @Override
    public void inject(TabletSelectShelfDialog tabletSelectShelfDialog) {
      injectTabletSelectShelfDialog(tabletSelectShelfDialog);
    }

    @Override
    public void inject(PlayerActivity activity) {
      injectPlayerActivity(activity);
    }

    @Override
    public void inject(TabletPlayerFragmentDialog dialog) {
      injectTabletPlayerFragmentDialog(dialog);
    }

    @Override
    public void inject(SeriesActivity activity) {
      injectSeriesActivity(activity);
    }

    @Override
    public void inject(ReviewListActivity activity) {
      injectReviewListActivity(activity);
    }

    @Override
    public void inject(DevicesFragment fragment) {
      injectDevicesFragment(fragment);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(AccountsFragment fragment) {
      injectAccountsFragment(fragment);
    }

    /**
     * The messaging service receives only the devices repository singleton.
     */
    @Override
    public void inject(AbukMessagingService abukMessagingService) {
      injectAbukMessagingService(abukMessagingService);
    }

    @Override
    public void inject(StoriesActivity activity) {
      injectStoriesActivity(activity);
    }

    @Override
    public void inject(ReaderActivity activity) {
      injectReaderActivity(activity);
    }

    @Override
    public void inject(EbookSettingsBottomDialog dialog) {
      injectEbookSettingsBottomDialog(dialog);
    }

    @Override
    public void inject(CompilationListFragment fragment) {
      injectCompilationListFragment(fragment);
    }

    @Override
    public void inject(SettingsPopup settingsPopup) {
      injectSettingsPopup(settingsPopup);
    }

    @Override
    public void inject(GiftCheckoutActivity activity) {
      injectGiftCheckoutActivity(activity);
    }

    @Override
    public void inject(GiftCheckoutDialog fragment) {
      injectGiftCheckoutDialog(fragment);
    }

    @Override
    public void inject(MyBooksFragment fragment) {
      injectMyBooksFragment(fragment);
    }

    @Override
    public void inject(ArchiveFragment fragment) {
      injectArchiveFragment(fragment);
    }

    /**
     * Only the presenter is set here, even when the object is a subclass passed under this
     * declared type.
     */
    @Override
    public void inject(BaseCollectionFragment fragment) {
      injectBaseCollectionFragment(fragment);
    }

    /**
     * Empty body: a SettingsFragment passed here is left unchanged.
     */
    @Override
    public void inject(SettingsFragment fragment) {
    }

    /**
     * Empty body: nothing is set on a CarModePlayerFragment passed here.
     */
    @Override
    public void inject(CarModePlayerFragment fragment) {
    }

    /**
     * Empty body: an EditableBookHolder passed here receives no fields.
     */
    @Override
    public void inject(EditableBookHolder holder) {
    }

    /**
     * Maps each worker class to the provider of its ChildWorkerFactory. Only HoldBookWorker is
     * registered, so looking up any other worker class in this map returns null. A map made by
     * singletonMap cannot be modified.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Map<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>> mapOfClassOfAndProviderOfChildWorkerFactory(
        ) {
      // The cast goes through the raw Provider type because Java generics are invariant: a
      // Provider<HoldBookWorker_AssistedFactory> is not a Provider<ChildWorkerFactory>, even when
      // the element type fits.
      return Collections.<Class<? extends ListenableWorker>, Provider<ChildWorkerFactory>>singletonMap(HoldBookWorker.class, (Provider) holdBookWorker_AssistedFactoryProvider);
    }

    /**
     * ExitDialog needs only the devices repository, the shared singleton.
     */
    private ExitDialog injectExitDialog(ExitDialog instance) {
      ExitDialog_MembersInjector.injectDevicesRepository(instance, provireDeviceRopositoryProvider.get());
      return instance;
    }

    /**
     * Each presenter method below returns a new presenter per call, built from shared
     * repositories. Screens therefore never share presenter instances, but they do share the
     * underlying repositories.
     */
    private HomePresenter homePresenter() {
      return new HomePresenter(provideBookRepositoryProvider.get());
    }

    private HomeFragment injectHomeFragment(HomeFragment instance) {
      // The presenter is set before the Prefs field. Both come from this component, and Prefs is
      // the same singleton MainActivity and ReaderActivity receive.
      HomeFragment_MembersInjector.injectPresenter(instance, homePresenter());
      HomeFragment_MembersInjector.injectPrefs(instance, providePrefsProvider.get());
      return instance;
    }

    /**
     * Wraps the genre repository singleton in a new presenter for each GenresActivity.
     */
    private GenrePresenter genrePresenter() {
      return new GenrePresenter(provideGenreRepositoryProvider.get());
    }

    private GenresActivity injectGenresActivity(GenresActivity instance) {
      GenresActivity_MembersInjector.injectPresenter(instance, genrePresenter());
      return instance;
    }

    /**
     * Wraps the publishers repository singleton in a new presenter for each PublishersActivity.
     */
    private PublishersPresenter publishersPresenter() {
      return new PublishersPresenter(providePublisherRepositoryProvider.get());
    }

    private PublishersActivity injectPublishersActivity(PublishersActivity instance) {
      PublishersActivity_MembersInjector.injectPresenter(instance, publishersPresenter());
      return instance;
    }

    /**
     * Used by BookListActivity, CompilationBookActivity, BookListFragment and
     * CompilationListFragment, and each of them gets its own instance.
     */
    private BookListPresenter bookListPresenter() {
      return new BookListPresenter(provideBookRepositoryProvider.get());
    }

    private BookListActivity injectBookListActivity(BookListActivity instance) {
      BookListActivity_MembersInjector.injectPresenter(instance, bookListPresenter());
      return instance;
    }

    /**
     * Only CompilationActivity uses this presenter.
     */
    private CompilationPresenter compilationPresenter() {
      return new CompilationPresenter(provideCompilationRepositoryProvider.get());
    }

    private CompilationActivity injectCompilationActivity(CompilationActivity instance) {
      CompilationActivity_MembersInjector.injectPresenter(instance, compilationPresenter());
      return instance;
    }

    private CompilationBookActivity injectCompilationBookActivity(
        CompilationBookActivity instance) {
      // Gets a BookListPresenter built the same way as the one for BookListActivity, but as a
      // separate instance.
      CompilationBookActivity_MembersInjector.injectPresenter(instance, bookListPresenter());
      return instance;
    }

    /**
     * The AppsFlyerManager is injected only after the constructor has returned, so the presenter's
     * constructor cannot rely on that field being set.
     */
    private BookPresenter injectBookPresenter(BookPresenter instance) {
      BookPresenter_MembersInjector.injectAppsFlyerManager(instance, appsFlyerManager());
      return instance;
    }

    /**
     * Asks the book module for an AppUpdateManager with the shared Context for every
     * BookPresenter, rather than caching one.
     */
    private AppUpdateManager appUpdateManager() {
      return BookModule_ProvideAppUpdateManagerFactory.provideAppUpdateManager(bookModule, provideContextProvider.get());
    }

    /**
     * The constructor receives the book, genre, review and devices repositories, FbLogger,
     * RxBillings and a new AppUpdateManager. injectBookPresenter then adds the AppsFlyerManager.
     * BookActivity and TabletBookFragmentDialog each receive their own result.
     */
    private BookPresenter bookPresenter() {
      return injectBookPresenter(BookPresenter_Factory.newInstance(provideBookRepositoryProvider.get(), provideGenreRepositoryProvider.get(), provideReviewRepositoryProvider.get(), provireDeviceRopositoryProvider.get(), fbLoggerProvider.get(), rxBillingsProvider.get(), appUpdateManager()));
    }

    private BookActivity injectBookActivity(BookActivity instance) {
      BookActivity_MembersInjector.injectPresenter(instance, bookPresenter());
      return instance;
    }

    /**
     * Combines the author and narrator repositories in one presenter, used only by AuthorActivity.
     */
    private AuthorPresenter authorPresenter() {
      return new AuthorPresenter(provideAuthorRepositoryProvider.get(), provideNarratorRepositoryProvider.get());
    }

    private AuthorActivity injectAuthorActivity(AuthorActivity instance) {
      AuthorActivity_MembersInjector.injectPresenter(instance, authorPresenter());
      return instance;
    }

    /**
     * Uses the same two steps as BookPresenter: construct first, then set the AppsFlyerManager
     * field.
     */
    private AuthPresenter injectAuthPresenter(AuthPresenter instance) {
      AuthPresenter_MembersInjector.injectAppsFlyerManager(instance, appsFlyerManager());
      return instance;
    }

    /**
     * Used by SignUpActivity, LoginActivity, WelcomeActivity, PasswordRecoveryFragment,
     * ChangePasswordFragment and AccountsFragment. Each call yields a separate presenter over the
     * same Api.Auth, Amazon, FbLogger, book, devices and saved-settings singletons.
     */
    private AuthPresenter authPresenter() {
      return injectAuthPresenter(AuthPresenter_Factory.newInstance(provireAuthApiProvider.get(), amazonProvider.get(), fbLoggerProvider.get(), provideBookRepositoryProvider.get(), provireDeviceRopositoryProvider.get(), provideSavedSettingsRepositoryProvider.get()));
    }

    private SignUpActivity injectSignUpActivity(SignUpActivity instance) {
      SignUpActivity_MembersInjector.injectPresenter(instance, authPresenter());
      return instance;
    }

    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivity_MembersInjector.injectPresenter(instance, authPresenter());
      return instance;
    }

    /**
     * Used by ArchiveActivity, CollectionFragment and ArchiveFragment, each of which gets its own
     * instance over the book repository.
     */
    private ArchivePresenter archivePresenter() {
      return new ArchivePresenter(provideBookRepositoryProvider.get());
    }

    private ArchiveActivity injectArchiveActivity(ArchiveActivity instance) {
      ArchiveActivity_MembersInjector.injectPresenter(instance, archivePresenter());
      return instance;
    }

    private PasswordRecoveryFragment injectPasswordRecoveryFragment(
        PasswordRecoveryFragment instance) {
      PasswordRecoveryFragment_MembersInjector.injectPresenter(instance, authPresenter());
      return instance;
    }

    private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
      ChangePasswordFragment_MembersInjector.injectPresenter(instance, authPresenter());
      return instance;
    }

    /**
     * Again constructs first and injects the AppsFlyerManager afterwards.
     */
    private ReviewPresenter injectReviewPresenter(ReviewPresenter instance) {
      ReviewPresenter_MembersInjector.injectAppsFlyerManager(instance, appsFlyerManager());
      return instance;
    }

    /**
     * Used by ReviewFragment and TabletReviewFragmentDialog, one new instance each.
     */
    private ReviewPresenter reviewPresenter() {
      return injectReviewPresenter(ReviewPresenter_Factory.newInstance(provideReviewRepositoryProvider.get(), fbLoggerProvider.get()));
    }

    private ReviewFragment injectReviewFragment(ReviewFragment instance) {
      ReviewFragment_MembersInjector.injectPresenter(instance, reviewPresenter());
      return instance;
    }

    /**
     * Only SearchFragment uses this presenter, which is built over the search repository
     * singleton.
     */
    private SearchPresenter searchPresenter() {
      return new SearchPresenter(provideSearchRepositoryProvider.get());
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
      SearchFragment_MembersInjector.injectPresenter(instance, searchPresenter());
      return instance;
    }

    /**
     * Only CollectionBookListFragment uses this presenter. Besides two repositories, it takes the
     * shared Prefs.
     */
    private CollectionBookPresenter collectionBookPresenter() {
      return new CollectionBookPresenter(provideBookRepositoryProvider.get(), provireDeviceRopositoryProvider.get(), providePrefsProvider.get());
    }

    private TabletBookFragmentDialog injectTabletBookFragmentDialog(
        TabletBookFragmentDialog instance) {
      TabletBookFragmentDialog_MembersInjector.injectPresenter(instance, bookPresenter());
      return instance;
    }

    private WelcomeActivity injectWelcomeActivity(WelcomeActivity instance) {
      WelcomeActivity_MembersInjector.injectPresenter(instance, authPresenter());
      return instance;
    }

    private TabletReviewFragmentDialog injectTabletReviewFragmentDialog(
        TabletReviewFragmentDialog instance) {
      TabletReviewFragmentDialog_MembersInjector.injectPresenter(instance, reviewPresenter());
      return instance;
    }

    private SubGenresSimpleFragment injectSubGenresSimpleFragment(SubGenresSimpleFragment instance) {
      // SubGenrePresenter takes no dependencies and is created directly, so both sub-genre
      // fragments get independent instances.
      SubGenresSimpleFragment_MembersInjector.injectPresenter(instance, new SubGenrePresenter());
      return instance;
    }

    private SubGenreFragment injectSubGenreFragment(SubGenreFragment instance) {
      SubGenreFragment_MembersInjector.injectPresenter(instance, new SubGenrePresenter());
      return instance;
    }

    private BookListFragment injectBookListFragment(BookListFragment instance) {
      BookListFragment_MembersInjector.injectPresenter(instance, bookListPresenter());
      return instance;
    }

    private CollectionBookListFragment injectCollectionBookListFragment(
        CollectionBookListFragment instance) {
      CollectionBookListFragment_MembersInjector.injectPresenter(instance, collectionBookPresenter());
      return instance;
    }

    private CollectionFragment injectCollectionFragment(CollectionFragment instance) {
      // CollectionFragment gets an ArchivePresenter, built the same way as for the archive
      // screens.
      CollectionFragment_MembersInjector.injectPresenter(instance, archivePresenter());
      return instance;
    }

    /**
     * Used by ShelfFragment, SelectShelfFragment and TabletSelectShelfDialog, one instance each.
     * All three read the same book, shelf and devices repositories.
     */
    private ShelfPresenter shelfPresenter() {
      return new ShelfPresenter(provideBookRepositoryProvider.get(), provideShelfRepositoryProvider.get(), provireDeviceRopositoryProvider.get());
    }

    private ShelfFragment injectShelfFragment(ShelfFragment instance) {
      ShelfFragment_MembersInjector.injectPresenter(instance, shelfPresenter());
      return instance;
    }

    private SelectShelfFragment injectSelectShelfFragment(SelectShelfFragment instance) {
      SelectShelfFragment_MembersInjector.injectPresenter(instance, shelfPresenter());
      return instance;
    }

    /**
     * Only DetailShelfFragment uses this presenter, which is built from the book and devices
     * repositories.
     */
    private DetailShelfPresenter detailShelfPresenter() {
      return new DetailShelfPresenter(provideBookRepositoryProvider.get(), provireDeviceRopositoryProvider.get());
    }

    private DetailShelfFragment injectDetailShelfFragment(DetailShelfFragment instance) {
      DetailShelfFragment_MembersInjector.injectPresenter(instance, detailShelfPresenter());
      return instance;
    }

    private TabletSelectShelfDialog injectTabletSelectShelfDialog(TabletSelectShelfDialog instance) {
      TabletSelectShelfDialog_MembersInjector.injectPresenter(instance, shelfPresenter());
      return instance;
    }

    /**
     * The player presenter needs only RxBillings and Prefs. PlayerActivity and
     * TabletPlayerFragmentDialog each get their own instance.
     */
    private PlayerPresenter playerPresenter() {
      return new PlayerPresenter(rxBillingsProvider.get(), providePrefsProvider.get());
    }

    private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
      PlayerActivity_MembersInjector.injectPlayerPresenter(instance, playerPresenter());
      return instance;
    }

    private TabletPlayerFragmentDialog injectTabletPlayerFragmentDialog(
        TabletPlayerFragmentDialog instance) {
      TabletPlayerFragmentDialog_MembersInjector.injectPlayerPresenter(instance, playerPresenter());
      return instance;
    }

    private SeriesPresenter seriesPresenter() {
      return new SeriesPresenter(provideSeriesRepositoryProvider.get());
    }

    private SeriesActivity injectSeriesActivity(SeriesActivity instance) {
      SeriesActivity_MembersInjector.injectPresenter(instance, seriesPresenter());
      return instance;
    }

    /**
     * The review list combines the review and book repositories in one presenter.
     */
    private ReviewListPresenter reviewListPresenter() {
      return new ReviewListPresenter(provideReviewRepositoryProvider.get(), provideBookRepositoryProvider.get());
    }

    private ReviewListActivity injectReviewListActivity(ReviewListActivity instance) {
      ReviewListActivity_MembersInjector.injectPresenter(instance, reviewListPresenter());
      return instance;
    }

    /**
     * Calls endSession() when the presenter is made, so each DevicesFragment injection gets its
     * own Completable alongside the shared devices repository.
     */
    private DevicesPresenter devicesPresenter() {
      return new DevicesPresenter(provireDeviceRopositoryProvider.get(), endSession());
    }

    private DevicesFragment injectDevicesFragment(DevicesFragment instance) {
      DevicesFragment_MembersInjector.injectPresenter(instance, devicesPresenter());
      return instance;
    }

    /**
     * The main presenter draws on the devices repository, Api.Auth, Amazon, Prefs and the
     * PurchaseRepository.
     */
    private MainPresenter mainPresenter() {
      return new MainPresenter(provireDeviceRopositoryProvider.get(), provireAuthApiProvider.get(), amazonProvider.get(), providePrefsProvider.get(), provireReviewRopositoryProvider.get());
    }

    /**
     * MainActivity holds Prefs directly and through its presenter, and both are the same Prefs
     * singleton.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectPresenter(instance, mainPresenter());
      MainActivity_MembersInjector.injectPrefs(instance, providePrefsProvider.get());
      return instance;
    }

    private AccountsFragment injectAccountsFragment(AccountsFragment instance) {
      // The accounts screen reuses the auth presenter type, built as for the login screens.
      AccountsFragment_MembersInjector.injectPresenter(instance, authPresenter());
      return instance;
    }

    private AbukMessagingService injectAbukMessagingService(AbukMessagingService instance) {
      AbukMessagingService_MembersInjector.injectDeviceRepository(instance, provireDeviceRopositoryProvider.get());
      return instance;
    }

    /**
     * The stories presenter depends only on an AppsFlyerManager requested while it is built.
     */
    private StoriesPresenter storiesPresenter() {
      return new StoriesPresenter(appsFlyerManager());
    }

    private StoriesActivity injectStoriesActivity(StoriesActivity instance) {
      StoriesActivity_MembersInjector.injectPresenter(instance, storiesPresenter());
      return instance;
    }

    /**
     * The reader presenter gets its own AppsFlyerManager, plus the shared book repository,
     * RxBillings and text-bookmark repository.
     */
    private ReaderPresenter readerPresenter() {
      return new ReaderPresenter(appsFlyerManager(), provideBookRepositoryProvider.get(), rxBillingsProvider.get(), provideTextBookmarkRepositoryProvider.get());
    }

    /**
     * Like MainActivity, the reader screen also holds the shared Prefs directly.
     */
    private ReaderActivity injectReaderActivity(ReaderActivity instance) {
      ReaderActivity_MembersInjector.injectPresenter(instance, readerPresenter());
      ReaderActivity_MembersInjector.injectPrefs(instance, providePrefsProvider.get());
      return instance;
    }

    /**
     * This dialog and the settings popup below receive only Prefs, the same instance the reader
     * and main screens use.
     */
    private EbookSettingsBottomDialog injectEbookSettingsBottomDialog(
        EbookSettingsBottomDialog instance) {
      EbookSettingsBottomDialog_MembersInjector.injectPrefs(instance, providePrefsProvider.get());
      return instance;
    }

    private CompilationListFragment injectCompilationListFragment(
        CompilationListFragment instance) {
      CompilationListFragment_MembersInjector.injectPresenter(instance, bookListPresenter());
      return instance;
    }

    private SettingsPopup injectSettingsPopup(SettingsPopup instance) {
      SettingsPopup_MembersInjector.injectPrefs(instance, providePrefsProvider.get());
      return instance;
    }

    /**
     * Used by GiftCheckoutActivity and GiftCheckoutDialog, one instance each, built over the book
     * and devices repositories.
     */
    private GiftCheckoutPresenter giftCheckoutPresenter() {
      return new GiftCheckoutPresenter(provideBookRepositoryProvider.get(), provireDeviceRopositoryProvider.get());
    }

    private GiftCheckoutActivity injectGiftCheckoutActivity(GiftCheckoutActivity instance) {
      GiftCheckoutActivity_MembersInjector.injectPresenter(instance, giftCheckoutPresenter());
      return instance;
    }

    private GiftCheckoutDialog injectGiftCheckoutDialog(GiftCheckoutDialog instance) {
      GiftCheckoutDialog_MembersInjector.injectPresenter(instance, giftCheckoutPresenter());
      return instance;
    }

    /**
     * Only MyBooksFragment uses this presenter, which is built from the book and devices
     * repositories.
     */
    private MyBooksPresenter myBooksPresenter() {
      return new MyBooksPresenter(provideBookRepositoryProvider.get(), provireDeviceRopositoryProvider.get());
    }

    private MyBooksFragment injectMyBooksFragment(MyBooksFragment instance) {
      MyBooksFragment_MembersInjector.injectPresenter(instance, myBooksPresenter());
      return instance;
    }

    private ArchiveFragment injectArchiveFragment(ArchiveFragment instance) {
      ArchiveFragment_MembersInjector.injectPresenter(instance, archivePresenter());
      return instance;
    }

    /**
     * Only BaseCollectionFragment injection uses this presenter, which has the same two
     * repositories as MyBooksPresenter.
     */
    private BaseCollectionPresenter baseCollectionPresenter() {
      return new BaseCollectionPresenter(provideBookRepositoryProvider.get(), provireDeviceRopositoryProvider.get());
    }

    private BaseCollectionFragment injectBaseCollectionFragment(BaseCollectionFragment instance) {
      BaseCollectionFragment_MembersInjector.injectPresenter(instance, baseCollectionPresenter());
      return instance;
    }
  }
}
