package com.tellarel.hotvideos.di.component;

import android.content.Context;

import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.local.AppPreferencesFactory;
import com.tellarel.hotvideos.data.local.DailyNotificationJob;
import com.tellarel.hotvideos.data.local.DailyNotificationJob_MembersInjector;
import com.tellarel.hotvideos.data.local.DataMembersInjector;
import com.tellarel.hotvideos.data.local.RegularNotificationJob;
import com.tellarel.hotvideos.data.local.RemoveCachedFeedJob;
import com.tellarel.hotvideos.data.local.RemoveCachedFeedJobMembersInjector;
import com.tellarel.hotvideos.data.network.ApiService;
import com.tellarel.hotvideos.data.network.NotificationJob;
import com.tellarel.hotvideos.data.network.NotificationJobInjector;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.data.network.SyncVideosJobInjector;
import com.tellarel.hotvideos.data.network.VideoSourceService;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.FeedCacheFactory;
import com.tellarel.hotvideos.data.repository.FeedFetcher;
import com.tellarel.hotvideos.data.repository.FeedFetcherFactory;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.PageRepositoryFactory;
import com.tellarel.hotvideos.data.repository.SearchRepository;
import com.tellarel.hotvideos.data.repository.SearchRepositoryFactory;
import com.tellarel.hotvideos.VideoSourceRepository;
import com.tellarel.hotvideos.VideoSourceRepositoryFactory;
import com.tellarel.hotvideos.di.ApiServiceFactory;
import com.tellarel.hotvideos.di.AppModule;
import com.tellarel.hotvideos.di.BaseUrlFactory;
import com.tellarel.hotvideos.di.CallbackManagerFactory;
import com.tellarel.hotvideos.di.CompositeDisposableFactory;
import com.tellarel.hotvideos.di.ContextFactory;
import com.tellarel.hotvideos.di.CoreModule;
import com.tellarel.hotvideos.di.DatabaseFactory;
import com.tellarel.hotvideos.di.OkHttpClientFactory;
import com.tellarel.hotvideos.di.VideoSourceServiceFactory;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory_Factory;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Application-wide graph. Every provider here is wrapped in DoubleCheck, so each object is created
 * lazily on the first get() and at most once per CoreComponentImpl. The getters return that same
 * instance every time. Two CoreComponentImpl instances would each build their own client, database
 * and repositories.
 */
public final class CoreComponentImpl implements CoreComponent {
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<Context> contextProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<String> baseUrlProvider;

  private Provider<AppPreferences> roomDatabaseProvider;

  private Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private Provider<com.facebook.CallbackManager>
      facebookProvider;

  private Provider<VideoSourceService> videoSourceServiceProvider;

  private Provider<VideoSourceRepository> appProvider;

  private Provider<FeedCache> videoRepositoryProvider;

  private Provider<PageRepository> feedRepositoryProvider;

  private Provider<FeedFetcher> feedFetcherProvider;

  private Provider<SearchRepository> searchRepositoryProvider;

  private Provider<ViewModelFactory> viewModelProvider;

  private MembersInjector<SyncVideosJob> syncVideosJobMembersInjector;

  private MembersInjector<RemoveCachedFeedJob> removeCachedFeedJobMembersInjector;

  private MembersInjector<DailyNotificationJob> dailyNotificationJobMembersInjector;

  private MembersInjector<NotificationJob> notificationJobMembersInjector;

  private MembersInjector<RegularNotificationJob> regularNotificationJobMembersInjector;

  /**
   * build() guarantees that the app module is set. The assert is checked only when assertions are
   * enabled.
   */
  private CoreComponentImpl(CoreComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static CoreComponentBuilder builder() {
    return new CoreComponentBuilder();
  }

  /**
   * Same ordering rule as in UiComponent: a provider must be assigned before it is passed to a
   * factory. For example, okHttpClientProvider comes before apiServiceProvider and
   * videoSourceServiceProvider, and contextProvider comes before databaseProvider and
   * roomDatabaseProvider.
   */
  private void initialize(final CoreComponentBuilder builder) {
    // One OkHttpClient is shared by the API service and the video source service, so both use its
    // configuration and connection pool.
    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientFactory.create(builder.coreModule));
    this.apiServiceProvider =
        DoubleCheck.provider(ApiServiceFactory.create(builder.coreModule, okHttpClientProvider));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.dataModule));
    this.databaseProvider =
        DoubleCheck.provider(
            DatabaseFactory.create(builder.dataModule, contextProvider));
    // Cached base URL handed to every repository and to the feed fetcher, so all of them address
    // the same endpoint.
    this.baseUrlProvider = DoubleCheck.provider(BaseUrlFactory.create(builder.dataModule));
    // FeedCache, PageRepository and SearchRepository all receive the same AppDatabase and
    // ApiService instances.
    this.videoRepositoryProvider =
        DoubleCheck.provider(
            FeedCacheFactory.create(
                apiServiceProvider, databaseProvider, baseUrlProvider));
    // Built from the same cached Context as AppDatabase.
    this.roomDatabaseProvider =
        DoubleCheck.provider(AppPreferencesFactory.create(contextProvider));
    this.compositeDisposableProvider =
        DoubleCheck.provider(CompositeDisposableFactory.create(builder.dataModule));
    this.facebookProvider =
        DoubleCheck.provider(CallbackManagerFactory.create(builder.dataModule));
    this.videoSourceServiceProvider =
        DoubleCheck.provider(VideoSourceServiceFactory.create(builder.coreModule, okHttpClientProvider));
    this.appProvider =
        DoubleCheck.provider(VideoSourceRepositoryFactory.create(videoSourceServiceProvider));
    this.feedRepositoryProvider =
        DoubleCheck.provider(
            PageRepositoryFactory.create(
                databaseProvider, apiServiceProvider, baseUrlProvider));
    this.feedFetcherProvider =
        DoubleCheck.provider(
            FeedFetcherFactory.create(
                apiServiceProvider, baseUrlProvider));
    this.searchRepositoryProvider =
        DoubleCheck.provider(
            SearchRepositoryFactory.create(
                databaseProvider, apiServiceProvider, baseUrlProvider));
    // The view model factory holds the cached repositories, so view models created through every
    // UiComponent work on the same repository instances.
    this.viewModelProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(
                videoRepositoryProvider, feedRepositoryProvider, feedFetcherProvider, searchRepositoryProvider));
    // Job injectors receive providers rather than instances. Because those providers are cached,
    // every job sees one shared FeedCache, PageRepository and AppPreferences.
    this.syncVideosJobMembersInjector =
        SyncVideosJobInjector.create(
            videoRepositoryProvider, feedRepositoryProvider, roomDatabaseProvider);
    this.removeCachedFeedJobMembersInjector =
        RemoveCachedFeedJobMembersInjector.create(videoRepositoryProvider);
    this.dailyNotificationJobMembersInjector =
        DailyNotificationJob_MembersInjector.create(
            feedRepositoryProvider, videoRepositoryProvider, roomDatabaseProvider);
    this.notificationJobMembersInjector =
        NotificationJobInjector.create(
            videoRepositoryProvider, feedRepositoryProvider, roomDatabaseProvider);
    this.regularNotificationJobMembersInjector =
        DataMembersInjector.create(
            feedRepositoryProvider, videoRepositoryProvider, roomDatabaseProvider);
  }

  /**
   * Fills the job's members from the application-wide graph; no UiComponent is involved.
   */
  @Override
  public void inject(SyncVideosJob job) {
    syncVideosJobMembersInjector.injectMembers(job);
  }

  @Override
  public void inject(RemoveCachedFeedJob job) {
    removeCachedFeedJobMembersInjector.injectMembers(job);
  }

  @Override
  public void inject(DailyNotificationJob job) {
    dailyNotificationJobMembersInjector.injectMembers(job);
  }

  @Override
  public void inject(NotificationJob job) {
    notificationJobMembersInjector.injectMembers(job);
  }

  @Override
  public void inject(RegularNotificationJob job) {
    regularNotificationJobMembersInjector.injectMembers(job);
  }

  /**
   * Returns the cached instance. The first call builds it together with anything it depends on.
   */
  @Override
  public AppPreferences getDatabase() {
    return roomDatabaseProvider.get();
  }

  @Override
  public VideoSourceRepository getApp() {
    return appProvider.get();
  }

  @Override
  public PageRepository getRepository() {
    return feedRepositoryProvider.get();
  }

  @Override
  public com.facebook.CallbackManager getFacebook() {
    return facebookProvider.get();
  }

  @Override
  public SearchRepository getPreferences() {
    return searchRepositoryProvider.get();
  }

  @Override
  public ViewModelFactory getViewModel() {
    return viewModelProvider.get();
  }

  @Override
  public io.reactivex.disposables.CompositeDisposable getDisposables() {
    return compositeDisposableProvider.get();
  }

  public static final class CoreComponentBuilder {
    private AppModule dataModule;

    private CoreModule coreModule;

    private CoreComponentBuilder() {}

    /**
     * CoreModule is optional and defaults to a new instance; the app module is required, and its
     * absence throws IllegalStateException. The default is stored in the builder, so a second
     * build() reuses the same CoreModule.
     */
    public CoreComponent build() {
      if (coreModule == null) {
        this.coreModule = new CoreModule();
      }
      if (dataModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new CoreComponentImpl(this);
    }

    public CoreComponentBuilder coreModule(CoreModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    /**
     * Null is rejected here with NullPointerException rather than at build().
     */
    public CoreComponentBuilder appModule(AppModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }
  }
}
