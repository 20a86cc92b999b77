/*
 * Fills an existing FragmentDiscoveryFeed with seven collaborators: the home view model, a video
 * player, a callback manager, ExoPlayer's data source and extractor factories, and a list layout
 * manager and feed adapter. Both ExoPlayer factories are injected as separate fields next to the
 * player itself. create forwards to the constructor with the same seven providers in the same
 * order. Every parameter has a distinct type, so a misordered call fails to compile instead of
 * wiring the wrong object, but any change to the constructor's order must be copied into create.
 */
package com.tellarel.hotvideos.ui;

import android.support.v7.widget.LinearLayoutManager;

import com.tellarel.hotvideos.ui.adapter.FeedAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.facebook.CallbackManager;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FragmentDiscoveryFeedMembersInjector implements MembersInjector<FragmentDiscoveryFeed> {
  private final Provider<HomeViewModel> homeViewModelProvider;
  private final Provider<SimpleExoPlayer> playerProvider;
  private final Provider<CallbackManager> callbackManagerProvider;
  /**
   * Supplies the field dataSourceFactory with the nested type DataSource.Factory.
   */
  private final Provider<DataSource.Factory> dataSourceFactoryProvider;
  private final Provider<ExtractorsFactory> extractorsFactoryProvider;
  private final Provider<LinearLayoutManager> layoutManagerProvider;
  private final Provider<FeedAdapter> feedAdapterProvider;

  /**
   * The asserts only run with assertions enabled; otherwise a null provider is kept and fails at
   * its get call inside injectMembers.
   */
  public FragmentDiscoveryFeedMembersInjector(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<SimpleExoPlayer> playerProvider,
      Provider<CallbackManager> callbackManagerProvider,
      Provider<DataSource.Factory> dataSourceFactoryProvider,
      Provider<ExtractorsFactory> extractorsFactoryProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<FeedAdapter> feedAdapterProvider) {
    assert homeViewModelProvider != null;
    this.homeViewModelProvider = homeViewModelProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert callbackManagerProvider != null;
    this.callbackManagerProvider = callbackManagerProvider;
    assert dataSourceFactoryProvider != null;
    this.dataSourceFactoryProvider = dataSourceFactoryProvider;
    assert extractorsFactoryProvider != null;
    this.extractorsFactoryProvider = extractorsFactoryProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert feedAdapterProvider != null;
    this.feedAdapterProvider = feedAdapterProvider;
  }

  public static MembersInjector<FragmentDiscoveryFeed> create(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<SimpleExoPlayer> playerProvider,
      Provider<CallbackManager> callbackManagerProvider,
      Provider<DataSource.Factory> dataSourceFactoryProvider,
      Provider<ExtractorsFactory> extractorsFactoryProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<FeedAdapter> feedAdapterProvider) {
    return new FragmentDiscoveryFeedMembersInjector(
        homeViewModelProvider,
        playerProvider,
        callbackManagerProvider,
        dataSourceFactoryProvider,
        extractorsFactoryProvider,
        layoutManagerProvider,
        feedAdapterProvider);
  }

  @Override
  public void injectMembers(FragmentDiscoveryFeed instance) {
    // A null target fails here, before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment follows this order; if one provider throws, the fields set above it keep their
    // new values and the fields below keep their old ones.
    instance.viewModel = homeViewModelProvider.get();
    instance.player = playerProvider.get();
    instance.callbackManager = callbackManagerProvider.get();
    instance.dataSourceFactory = dataSourceFactoryProvider.get();
    instance.extractorsFactory = extractorsFactoryProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.adapter = feedAdapterProvider.get();
  }
}
