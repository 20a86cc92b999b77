/*
 * Wraps VideoPlayerModule.provideTrackSelector as a Dagger Factory, taking an
 * ExoTrackSelection.Factory from its provider and building a DefaultTrackSelector on each get().
 * Its output is the TrackSelector type that SimpleExoPlayerFactory consumes.
 */
package com.tellarel.hotvideos.di;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TrackSelectorFactory implements Factory<TrackSelector> {
  private final VideoPlayerModule module;

  private final Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider;

  public TrackSelectorFactory(
      VideoPlayerModule module, Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider) {
    assert module != null;
    this.module = module;
    assert trackSelectionFactoryProvider != null;
    this.trackSelectionFactoryProvider = trackSelectionFactoryProvider;
  }

  @Override
  public TrackSelector get() {
    // The selection factory is resolved first because it is the argument; the module pairs it with
    // its own stored activity rather than an injected Context.
    return Preconditions.checkNotNull(
        module.provideTrackSelector(trackSelectionFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackSelector> create(
      VideoPlayerModule module, Provider<ExoTrackSelection.Factory> trackSelectionFactoryProvider) {
    return new TrackSelectorFactory(module, trackSelectionFactoryProvider);
  }
}
