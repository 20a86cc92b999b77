/*
 * Builds FeedAdapter instances for the dependency graph. It holds one Provider for each
 * constructor argument, plus a MembersInjector. Each get() call takes one value from every
 * Provider in constructor order, constructs the adapter, then runs member injection on it before
 * returning it. Whether a Provider hands out a shared or a new object is decided by whoever
 * supplies it, not here. The static create method builds this factory from the same eight inputs.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;

import com.tellarel.hotvideos.VideoSourceRepository;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, so graph code obtains a FeedAdapter by calling get().
 */
public final class FeedAdapterMembersInjector implements Factory<FeedAdapter> {
  /**
   * Runs on the finished adapter to fill its injected fields and methods, so the constructor
   * arguments are already in place when it runs.
   */
  private final MembersInjector<FeedAdapter> membersInjector;

  private final Provider<SimpleExoPlayer> playerProvider;

  private final Provider<DataSource.Factory> dataSourceFactoryProvider;

  private final Provider<ExtractorsFactory> extractorsFactoryProvider;

  private final Provider<VideoSourceRepository> videoRepositoryProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider;

  private final Provider<LinearLayoutManager> layoutManagerProvider;

  private final Provider<AppPreferences> settingsProvider;

  /**
   * Stores the injector and the seven Providers. The Providers are not called here; they are
   * called only in createFeedAdapter.
   */
  public FeedAdapterMembersInjector(
      MembersInjector<FeedAdapter> membersInjector,
      Provider<SimpleExoPlayer> playerProvider,
      Provider<DataSource.Factory> dataSourceFactoryProvider,
      Provider<ExtractorsFactory> extractorsFactoryProvider,
      Provider<VideoSourceRepository> videoRepositoryProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<AppPreferences> settingsProvider) {
    // These asserts check only when the JVM has assertions enabled. Otherwise a null argument is
    // stored and fails later, at the first get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert dataSourceFactoryProvider != null;
    this.dataSourceFactoryProvider = dataSourceFactoryProvider;
    assert extractorsFactoryProvider != null;
    this.extractorsFactoryProvider = extractorsFactoryProvider;
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;
    assert disposablesProvider != null;
    this.disposablesProvider = disposablesProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public FeedAdapter get() {
    // Every call builds a new FeedAdapter. No instance is cached here.
    return createFeedAdapter();
  }

  public FeedAdapter createFeedAdapter() {
    // Each Provider.get() is called once per adapter, in argument order. injectMembers applies the
    // injector to the new adapter and returns that same instance.
    return MembersInjectors.injectMembers(
        membersInjector,
        new FeedAdapter(
            playerProvider.get(),
            dataSourceFactoryProvider.get(),
            extractorsFactoryProvider.get(),
            videoRepositoryProvider.get(),
            disposablesProvider.get(),
            layoutManagerProvider.get(),
            settingsProvider.get()));
  }

  /**
   * Static entry point that does the same as the constructor. It returns the Factory interface
   * type, so callers need not name this class.
   */
  public static Factory<FeedAdapter> create(
      MembersInjector<FeedAdapter> membersInjector,
      Provider<SimpleExoPlayer> playerProvider,
      Provider<DataSource.Factory> dataSourceFactoryProvider,
      Provider<ExtractorsFactory> extractorsFactoryProvider,
      Provider<VideoSourceRepository> videoRepositoryProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<AppPreferences> settingsProvider) {
    return new FeedAdapterMembersInjector(
        membersInjector,
        playerProvider,
        dataSourceFactoryProvider,
        extractorsFactoryProvider,
        videoRepositoryProvider,
        disposablesProvider,
        layoutManagerProvider,
        settingsProvider);
  }
}
