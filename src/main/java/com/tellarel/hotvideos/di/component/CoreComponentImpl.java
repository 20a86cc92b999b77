/*
 * Builds the core object graph and serves it through CoreComponent. The builder collects an
 * AppModule and a CoreModule, the constructor runs initialize once, and initialize chains
 * factories so that each object receives providers for what it depends on. Every provider is
 * wrapped in DoubleCheck, so each object is created lazily on its first get() and that same
 * instance is returned for the life of this component. The inject methods and getters both draw on
 * these providers, so all jobs and getter callers share one FeedCache, one PageRepository and one
 * AppPreferences per component.
 */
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
 * Instances come only from builder().build(), because the constructor is private; this way the
 * module checks in build() always run first.
 */
public final class CoreComponentImpl implements CoreComponent {
  /**
   * Used by both apiServiceProvider and videoSourceServiceProvider, and DoubleCheck makes both
   * services receive one OkHttpClient instance.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<Context> contextProvider;

  /**
   * The single database instance is handed to the feed cache, the page repository and the search
   * repository.
   */
  private Provider<AppDatabase> databaseProvider;

  private Provider<String> accessTokenProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private Provider<com.facebook.CallbackManager>
      callbackManagerProvider;

  private Provider<VideoSourceService> videoSourceServiceProvider;

  private Provider<VideoSourceRepository> videoSourceRepositoryProvider;

  private Provider<FeedCache> feedCacheProvider;

  private Provider<PageRepository> pageRepositoryProvider;

  private Provider<FeedFetcher> feedFetcherProvider;

  private Provider<SearchRepository> searchRepositoryProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Members injectors hold providers rather than instances, so nothing is built until a job is
   * injected. Each injectMembers call reads the providers again, and they return the cached
   * instances.
   */
  private MembersInjector<SyncVideosJob> syncVideosJobMembersInjector;

  private MembersInjector<RemoveCachedFeedJob> removeCachedFeedJobMembersInjector;

  private MembersInjector<DailyNotificationJob> dailyNotificationJobMembersInjector;

  private MembersInjector<NotificationJob> notificationJobMembersInjector;

  private MembersInjector<RegularNotificationJob> regularNotificationJobMembersInjector;

  /**
   * Only build() calls this, after it has set a default CoreModule and checked the AppModule. The
   * assert runs only when Java assertions are enabled.
   */
  private CoreComponentImpl(CoreComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each configured builder's build() makes a new component with its own providers, so two
   * components never share singletons.
   */
  public static CoreComponentBuilder builder() {
    return new CoreComponentBuilder();
  }

  /**
   * Same ordering rule as in UiComponent: a provider must be assigned before it is passed to a
   * factory. For example, okHttpClientProvider comes before apiServiceProvider and
   * videoSourceServiceProvider, and contextProvider comes before databaseProvider and
   * appPreferencesProvider.
   */
  private void initialize(final CoreComponentBuilder builder) {
    // No object is constructed here: DoubleCheck defers the call into OkHttpClientFactory until
    // the first get(), and later calls return that same client.
    this.okHttpClientProvider =
        DoubleCheck.provider(OkHttpClientFactory.create(builder.coreModule));
    this.apiServiceProvider =
        DoubleCheck.provider(ApiServiceFactory.create(builder.coreModule, okHttpClientProvider));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    this.databaseProvider =
        DoubleCheck.provider(
            DatabaseFactory.create(builder.appModule, contextProvider));
    // Cached access token handed to every repository and to the feed fetcher, so all of them use
    // the same token.
    this.accessTokenProvider = DoubleCheck.provider(BaseUrlFactory.create(builder.appModule));
    // This must stay after apiServiceProvider, databaseProvider and accessTokenProvider, because
    // the factory is handed their current field values.
    this.feedCacheProvider =
        DoubleCheck.provider(
            FeedCacheFactory.create(
                apiServiceProvider, databaseProvider, accessTokenProvider));
    // This needs contextProvider. The single AppPreferences goes to four job injectors (sync,
    // daily, notification and regular) and is also returned by getAppPreferences().
    this.appPreferencesProvider =
        DoubleCheck.provider(AppPreferencesFactory.create(contextProvider));
    this.compositeDisposableProvider =
        DoubleCheck.provider(CompositeDisposableFactory.create(builder.appModule));
    this.callbackManagerProvider =
        DoubleCheck.provider(CallbackManagerFactory.create(builder.appModule));
    this.videoSourceServiceProvider =
        DoubleCheck.provider(VideoSourceServiceFactory.create(builder.coreModule, okHttpClientProvider));
    // This depends only on the video source service, which shares its OkHttpClient with the API
    // service.
    this.videoSourceRepositoryProvider =
        DoubleCheck.provider(VideoSourceRepositoryFactory.create(videoSourceServiceProvider));
    this.pageRepositoryProvider =
        DoubleCheck.provider(
            PageRepositoryFactory.create(
                databaseProvider, apiServiceProvider, accessTokenProvider));
    this.feedFetcherProvider =
        DoubleCheck.provider(
            FeedFetcherFactory.create(
                apiServiceProvider, accessTokenProvider));
    this.searchRepositoryProvider =
        DoubleCheck.provider(
            SearchRepositoryFactory.create(
                databaseProvider, apiServiceProvider, accessTokenProvider));
    // This is assigned after all four providers it receives. The single ViewModelFactory built
    // here is what UiComponent reaches through getViewModelFactory().
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(
                feedCacheProvider, pageRepositoryProvider, feedFetcherProvider, searchRepositoryProvider));
    // The injectors come last because they capture feedCacheProvider, pageRepositoryProvider and
    // appPreferencesProvider. The argument order differs between injectors: feed cache comes first
    // for the sync and notification jobs, and page repository first for the daily and regular
    // jobs. Each call must match its own create signature.
    this.syncVideosJobMembersInjector =
        SyncVideosJobInjector.create(
            feedCacheProvider, pageRepositoryProvider, appPreferencesProvider);
    // The cache-removal job receives only the feed cache.
    this.removeCachedFeedJobMembersInjector =
        RemoveCachedFeedJobMembersInjector.create(feedCacheProvider);
    this.dailyNotificationJobMembersInjector =
        DailyNotificationJob_MembersInjector.create(
            pageRepositoryProvider, feedCacheProvider, appPreferencesProvider);
    this.notificationJobMembersInjector =
        NotificationJobInjector.create(
            feedCacheProvider, pageRepositoryProvider, appPreferencesProvider);
    this.regularNotificationJobMembersInjector =
        DataMembersInjector.create(
            pageRepositoryProvider, feedCacheProvider, appPreferencesProvider);
  }

  /**
   * The job must already exist. It receives the same feed cache, page repository and preferences
   * instances as every other job injected by this component.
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
   * Each call returns the same instance because the provider is DoubleCheck-wrapped, for example,
   * two calls give one AppPreferences object.
   */
  @Override
  public AppPreferences getAppPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public VideoSourceRepository getVideoSourceRepository() {
    return videoSourceRepositoryProvider.get();
  }

  @Override
  public PageRepository getPageRepository() {
    return pageRepositoryProvider.get();
  }

  @Override
  public com.facebook.CallbackManager getCallbackManager() {
    return callbackManagerProvider.get();
  }

  @Override
  public SearchRepository getSearchRepository() {
    return searchRepositoryProvider.get();
  }

  @Override
  public ViewModelFactory getViewModelFactory() {
    return viewModelFactoryProvider.get();
  }

  @Override
  public io.reactivex.disposables.CompositeDisposable getDisposables() {
    return compositeDisposableProvider.get();
  }

  /**
   * Collects the modules for build(). The setters may be called in any order and more than once,
   * the last value wins, and a null argument fails at once with NullPointerException.
   */
  public static final class CoreComponentBuilder {
    private AppModule appModule;

    private CoreModule coreModule;

    private CoreComponentBuilder() {}

    public CoreComponent build() {
      // CoreModule is optional. If none was set, a default one is created, so
      // builder().appModule(m).build() is enough.
      if (coreModule == null) {
        this.coreModule = new CoreModule();
      }
      // AppModule has no default because it supplies the Context and other app-level objects. If
      // it is missing, build() fails with IllegalStateException naming the class.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new CoreComponentImpl(this);
    }

    public CoreComponentBuilder coreModule(CoreModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public CoreComponentBuilder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
