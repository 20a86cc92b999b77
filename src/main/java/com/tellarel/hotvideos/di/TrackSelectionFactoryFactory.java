package com.tellarel.hotvideos.di;

import com.google.android.exoplayer2.trackselection.TrackSelection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() creates a new AdaptiveTrackSelection.Factory. TrackSelectorFactory depends on it.
 */
public final class TrackSelectionFactoryFactory implements Factory<TrackSelection.Factory> {
  private final VideoPlayerModule module;

  public TrackSelectionFactoryFactory(VideoPlayerModule module) {
    // This is checked only with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public TrackSelection.Factory get() {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideTrackSelectionFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TrackSelection.Factory> create(VideoPlayerModule module) {
    return new TrackSelectionFactoryFactory(module);
  }
}
