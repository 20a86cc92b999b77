/*
 * Wraps VideoPlayerModule.provideExoPlayer as a Dagger Factory. On each get() it takes a Context
 * and a TrackSelector from their providers and builds a SimpleExoPlayer from them. A track
 * selector may serve only one player, so the selector provider should yield a fresh selector for
 * each player requested.
 */
package com.tellarel.hotvideos.di;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SimpleExoPlayerFactory implements Factory<SimpleExoPlayer> {
  private final VideoPlayerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackSelector> trackSelectorProvider;

  public SimpleExoPlayerFactory(
      VideoPlayerModule module,
      Provider<Context> contextProvider,
      Provider<TrackSelector> trackSelectorProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert trackSelectorProvider != null;
    this.trackSelectorProvider = trackSelectorProvider;
  }

  @Override
  public SimpleExoPlayer get() {
    // Each call builds and returns a new player; the receiver owns it and must call release() when
    // done, or the player's codecs and threads stay held.
    return Preconditions.checkNotNull(
        module.provideExoPlayer(contextProvider.get(), trackSelectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SimpleExoPlayer> create(
      VideoPlayerModule module,
      Provider<Context> contextProvider,
      Provider<TrackSelector> trackSelectorProvider) {
    return new SimpleExoPlayerFactory(module, contextProvider, trackSelectorProvider);
  }
}
