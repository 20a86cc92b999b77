/*
 * Wires per-screen dependencies for activities and fragments on top of a CoreComponent. Core
 * objects (view model factory, preferences, repositories, disposables, callback manager) are
 * reached through small Factory adapters that call the core getter on each get(), so how long they
 * live is decided by the core component. Objects built here from ActivityModule and
 * VideoPlayerModule are DoubleCheck-wrapped, so one UiComponent holds one activity, one
 * HomeViewModel, one SimpleExoPlayer and one FeedAdapter, shared by every screen it injects.
 * Callers supply all three inputs to the builder, then call an inject method on each existing
 * activity or fragment.
 */
package com.tellarel.hotvideos.di.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.tellarel.hotvideos.VideoSourceRepository;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.SearchRepository;
import com.tellarel.hotvideos.di.ActivityModule;
import com.tellarel.hotvideos.di.ActivityProvideFactory;
import com.tellarel.hotvideos.di.DataSourceProviderFactory;
import com.tellarel.hotvideos.di.ExtractorsFactoryFactory;
import com.tellarel.hotvideos.di.HomeViewModelFactory;
import com.tellarel.hotvideos.di.LayoutManagerFactory;
import com.tellarel.hotvideos.di.PageFeedViewModelFactory;
import com.tellarel.hotvideos.di.PlayerContextFactory;
import com.tellarel.hotvideos.di.SimpleExoPlayerFactory;
import com.tellarel.hotvideos.di.TrackSelectionFactoryFactory;
import com.tellarel.hotvideos.di.TrackSelectorFactory;
import com.tellarel.hotvideos.di.VideoPlayerModule;
import com.tellarel.hotvideos.ui.ActivityHome;
import com.tellarel.hotvideos.ui.ActivityHomeMembersInjector;
import com.tellarel.hotvideos.ui.ActivityPageFeed;
import com.tellarel.hotvideos.ui.ActivityPageFeedMembersInjector;
import com.tellarel.hotvideos.ui.FragmentDiscoveryFeed;
import com.tellarel.hotvideos.ui.FragmentDiscoveryFeedMembersInjector;
import com.tellarel.hotvideos.ui.FragmentFollowingPage;
import com.tellarel.hotvideos.ui.FragmentFollowingPageMembersInjector;
import com.tellarel.hotvideos.ui.FragmentSearch;
import com.tellarel.hotvideos.ui.FragmentSearchMembersInjector;
import com.tellarel.hotvideos.ui.FragmentSetup;
import com.tellarel.hotvideos.ui.FragmentSetupMembersInjector;
import com.tellarel.hotvideos.ui.adapter.FeedAdapter;
import com.tellarel.hotvideos.ui.adapter.FeedAdapterMembersInjector;
import com.tellarel.hotvideos.ui.adapter.FollowingPageAdapter;
import com.tellarel.hotvideos.ui.adapter.FollowingPageAdapterMembersInjector;
import com.tellarel.hotvideos.ui.adapter.InitPageAdapter;
import com.tellarel.hotvideos.ui.adapter.InitPageAdapterMembersInjector;
import com.tellarel.hotvideos.ui.adapter.RecentSearchAdapter;
import com.tellarel.hotvideos.ui.adapter.RecentSearchAdapterMembersInjector;
import com.tellarel.hotvideos.ui.adapter.SearchResultAdapter;
import com.tellarel.hotvideos.ui.adapter.SearchResultAdapterMembersInjector;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.tellarel.hotvideos.ui.viewmodel.PageFeedViewModel;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

/**
 * Instances come only from builder(), whose build() returns the UiInjector interface rather than
 * this class.
 */
public final class UiComponent implements UiInjector {
  /**
   * Providers backed by CoreComponent getters are not DoubleCheck-wrapped here, so caching depends
   * on the CoreComponent passed in. With CoreComponentImpl, every get() returns the same instance.
   */
  private Provider<com.facebook.CallbackManager> callbackManagerProvider;

  private Provider<VideoSourceRepository> videoSourceRepositoryProvider;

  private Provider<AppPreferences> appPreferencesProvider;

  private Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  /**
   * Each members injector holds providers and, on injectMembers, assigns their values to fields of
   * an existing object. Injectors produce no instance, so they are not wrapped.
   */
  private MembersInjector<ActivityHome> activityHomeMembersInjector;

  private MembersInjector<FragmentDiscoveryFeed> fragmentDiscoveryFeedMembersInjector;

  /**
   * DoubleCheck scopes this to the component, so ActivityHome and the four fragments injected here
   * all share one HomeViewModel.
   */
  private Provider<HomeViewModel> homeViewModelProvider;

  private Provider<PageFeedViewModel> pageFeedViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  private MembersInjector<FragmentFollowingPage> fragmentFollowingPageMembersInjector;

  private Provider<LinearLayoutManager> linearLayoutManagerProvider;

  private Provider<PageRepository> pageRepositoryProvider;

  private Provider<FollowingPageAdapter> followingPageAdapterProvider;

  private Provider<android.support.v7.app.AppCompatActivity> activityProvider;

  /**
   * There is one player per UiComponent, shared by ActivityHome, FragmentDiscoveryFeed and
   * FeedAdapter.
   */
  private Provider<SimpleExoPlayer> exoPlayerProvider;

  private Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;

  private Provider<TrackSelector> trackSelectorProvider;

  private MembersInjector<FragmentSetup> fragmentSetupMembersInjector;

  private Provider<InitPageAdapter> initPageAdapterProvider;

  private Provider<SearchRepository> searchRepositoryProvider;

  private Provider<SearchResultAdapter> searchResultAdapterProvider;

  private Provider<RecentSearchAdapter> recentSearchAdapterProvider;

  private MembersInjector<FragmentSearch> fragmentSearchMembersInjector;

  private Provider<FeedAdapter> feedAdapterProvider;

  private MembersInjector<ActivityPageFeed> activityPageFeedMembersInjector;

  private Provider<DataSource.Factory> dataSourceFactoryProvider;

  private Provider<com.google.android.exoplayer2.extractor.ExtractorsFactory> extractorsFactoryProvider;

  /**
   * This Context comes from VideoPlayerModule and feeds the player and its data source factory. It
   * is a separate provider from the core graph's Context.
   */
  private Provider<Context> contextProvider;

  /**
   * Only build() calls this, after all three inputs were checked. The assert runs only with Java
   * assertions enabled.
   */
  private UiComponent(UiComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static UiComponentBuilder builder() {
    return new UiComponentBuilder();
  }

  /**
   * Assignment order matters. Each factory receives the provider field values current at that
   * moment, so a provider must be assigned before any line that passes it on, or the consumer
   * would capture null. For example, viewModelFactoryProvider and activityProvider are assigned
   * before homeViewModelProvider.
   */
  private void initialize(final UiComponentBuilder builder) {
    // Adapter that asks the core component for its ViewModelFactory on every get(). coreComponent
    // is copied from the builder when this Factory is created, so later builder changes do not
    // reach it. A null from the getter throws NullPointerException with the given message.
    this.viewModelFactoryProvider =
        new Factory<ViewModelFactory>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public ViewModelFactory get() {
            return Preconditions.checkNotNull(
                coreComponent.getViewModelFactory(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // One provider feeds both view model factories and the layout manager factory, and DoubleCheck
    // makes it return a single activity for all of them.
    this.activityProvider = DoubleCheck.provider(ActivityProvideFactory.create(builder.activityModule));
    this.homeViewModelProvider = DoubleCheck.provider(HomeViewModelFactory.create(builder.activityModule, viewModelFactoryProvider, activityProvider));
    this.appPreferencesProvider =
        new Factory<AppPreferences>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public AppPreferences get() {
            return Preconditions.checkNotNull(
                coreComponent.getAppPreferences(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // This must precede exoPlayerProvider and dataSourceFactoryProvider, which both capture it.
    this.contextProvider = DoubleCheck.provider(PlayerContextFactory.create(builder.videoPlayerModule));
    // The track selection factory feeds the track selector, which feeds the player, so these three
    // assignments must keep this order.
    this.trackSelectionFactoryProvider = DoubleCheck.provider(TrackSelectionFactoryFactory.create(builder.videoPlayerModule));
    this.trackSelectorProvider =
        DoubleCheck.provider(
            TrackSelectorFactory.create(
                builder.videoPlayerModule, trackSelectionFactoryProvider));
    this.exoPlayerProvider =
        DoubleCheck.provider(
            SimpleExoPlayerFactory.create(
                builder.videoPlayerModule, contextProvider, trackSelectorProvider));
    // Same core-backed adapter pattern. With CoreComponentImpl, every screen of every UiComponent
    // built on one core component shares a single CompositeDisposable, so clearing or disposing it
    // from one screen affects the others.
    this.compositeDisposableProvider =
        new Factory<io.reactivex.disposables.CompositeDisposable>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public io.reactivex.disposables.CompositeDisposable get() {
            return Preconditions.checkNotNull(
                coreComponent.getDisposables(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    // The callback manager is shared the same way; ActivityHome, FragmentDiscoveryFeed and
    // FragmentFollowingPage all receive it.
    this.callbackManagerProvider =
        new Factory<com.facebook.CallbackManager>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public com.facebook.CallbackManager get() {
            return Preconditions.checkNotNull(
                coreComponent.getCallbackManager(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // This comes after all five providers it captures: view model, preferences, player,
    // disposables and callback manager.
    this.activityHomeMembersInjector =
        ActivityHomeMembersInjector.create(
            homeViewModelProvider, appPreferencesProvider, exoPlayerProvider, compositeDisposableProvider, callbackManagerProvider);
    // Scoped like HomeViewModel, but only ActivityPageFeed receives it.
    this.pageFeedViewModelProvider = DoubleCheck.provider(PageFeedViewModelFactory.create(builder.activityModule, viewModelFactoryProvider, activityProvider));
    this.dataSourceFactoryProvider = DoubleCheck.provider(DataSourceProviderFactory.create(builder.videoPlayerModule, contextProvider));
    this.extractorsFactoryProvider = DoubleCheck.provider(ExtractorsFactoryFactory.create(builder.videoPlayerModule));
    // Only FeedAdapter consumes this, so it must be assigned before feedAdapterProvider.
    this.videoSourceRepositoryProvider =
        new Factory<VideoSourceRepository>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public VideoSourceRepository get() {
            return Preconditions.checkNotNull(
                coreComponent.getVideoSourceRepository(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // Scoped, so FeedAdapter, ActivityPageFeed and FragmentDiscoveryFeed are all handed the same
    // LinearLayoutManager instance from this component.
    this.linearLayoutManagerProvider = DoubleCheck.provider(LayoutManagerFactory.create(builder.activityModule, activityProvider));
    // Takes a members injector that does nothing, then seven providers that must all be assigned
    // above. DoubleCheck yields one adapter per component, shared by ActivityPageFeed and
    // FragmentDiscoveryFeed.
    this.feedAdapterProvider =
        DoubleCheck.provider(
            FeedAdapterMembersInjector.create(
                MembersInjectors.noOp(),
                exoPlayerProvider,
                dataSourceFactoryProvider,
                extractorsFactoryProvider,
                videoSourceRepositoryProvider,
                compositeDisposableProvider,
                linearLayoutManagerProvider,
                appPreferencesProvider));
    // Placed after feedAdapterProvider and pageFeedViewModelProvider, both of which it captures.
    this.activityPageFeedMembersInjector =
        ActivityPageFeedMembersInjector.create(
            pageFeedViewModelProvider,
            feedAdapterProvider,
            linearLayoutManagerProvider,
            compositeDisposableProvider);
    // FragmentDiscoveryFeed gets the same player and adapter as the other screens of this
    // component, plus its own view of the shared data source and extractor factories.
    this.fragmentDiscoveryFeedMembersInjector =
        FragmentDiscoveryFeedMembersInjector.create(
            homeViewModelProvider,
            exoPlayerProvider,
            callbackManagerProvider,
            dataSourceFactoryProvider,
            extractorsFactoryProvider,
            linearLayoutManagerProvider,
            feedAdapterProvider);
    // The page repository adapter is only needed by the following-page adapter, so it is assigned
    // just before that.
    this.pageRepositoryProvider =
        new Factory<PageRepository>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public PageRepository get() {
            return Preconditions.checkNotNull(
                coreComponent.getPageRepository(), "Cannot return null from a non-@Nullable component method");
          }
        };
    // Scoped per component, so repeated injections of FragmentFollowingPage from this component
    // receive the same adapter.
    this.followingPageAdapterProvider =
        DoubleCheck.provider(
            FollowingPageAdapterMembersInjector.create(
                MembersInjectors.noOp(), pageRepositoryProvider));
    this.fragmentFollowingPageMembersInjector =
        FragmentFollowingPageMembersInjector.create(
            homeViewModelProvider, followingPageAdapterProvider, callbackManagerProvider);
    // InitPageAdapter and SearchResultAdapter take no providers beyond the members injector that
    // does nothing.
    this.initPageAdapterProvider =
        DoubleCheck.provider(
            InitPageAdapterMembersInjector.create(MembersInjectors.noOp()));
    this.fragmentSetupMembersInjector =
        FragmentSetupMembersInjector.create(
            homeViewModelProvider, initPageAdapterProvider);
    this.searchResultAdapterProvider =
        DoubleCheck.provider(
            SearchResultAdapterMembersInjector.create(
                MembersInjectors.noOp()));
    // This must be assigned before recentSearchAdapterProvider, which captures it.
    this.searchRepositoryProvider =
        new Factory<SearchRepository>() {
          private final CoreComponent coreComponent = builder.coreComponent;

          @Override
          public SearchRepository get() {
            return Preconditions.checkNotNull(
                coreComponent.getSearchRepository(),
                "Cannot return null from a non-@Nullable component method");
          }
        };
    this.recentSearchAdapterProvider =
        DoubleCheck.provider(
            RecentSearchAdapterMembersInjector.create(
                MembersInjectors.noOp(), searchRepositoryProvider));
    // The last step: FragmentSearch needs the home view model and both search adapters, all
    // assigned above.
    this.fragmentSearchMembersInjector =
        FragmentSearchMembersInjector.create(
            homeViewModelProvider, searchResultAdapterProvider, recentSearchAdapterProvider);
  }

  /**
   * Call this after the activity exists. The first injection may construct the scoped player, view
   * model and other objects, and later injections reuse them.
   */
  @Override
  public void inject(ActivityHome activity) {
    activityHomeMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(FragmentDiscoveryFeed fragment) {
    fragmentDiscoveryFeedMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FragmentFollowingPage fragment) {
    fragmentFollowingPageMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FragmentSetup fragment) {
    fragmentSetupMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FragmentSearch fragment) {
    fragmentSearchMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ActivityPageFeed activity) {
    activityPageFeedMembersInjector.injectMembers(activity);
  }

  /**
   * All three inputs are required. Unlike CoreComponentBuilder's CoreModule, none has a default.
   */
  public static final class UiComponentBuilder {
    private ActivityModule activityModule;

    private VideoPlayerModule videoPlayerModule;

    private CoreComponent coreComponent;

    private UiComponentBuilder() {}

    public UiInjector build() {
      // The checks run in this order, so when nothing was set, the exception names ActivityModule.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (videoPlayerModule == null) {
        throw new IllegalStateException(VideoPlayerModule.class.getCanonicalName() + " must be set");
      }
      if (coreComponent == null) {
        throw new IllegalStateException(CoreComponent.class.getCanonicalName() + " must be set");
      }
      return new UiComponent(this);
    }

    public UiComponentBuilder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public UiComponentBuilder videoPlayerModule(VideoPlayerModule videoPlayerModule) {
      this.videoPlayerModule = Preconditions.checkNotNull(videoPlayerModule);
      return this;
    }

    /**
     * Each setter rejects null at once with NullPointerException and returns this for chaining.
     */
    public UiComponentBuilder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }
  }
}
