/*
 * Wraps VideoPlayerModule.provideTrackSelectionFactory as a Dagger Factory of
 * ExoTrackSelection.Factory, the type TrackSelectorFactory takes through its provider.
 */
package com.tellarel.hotvideos.di;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackSelectionFactoryFactory implements Factory<ExoTrackSelection.Factory> {
  private final VideoPlayerModule module;

  public TrackSelectionFactoryFactory(VideoPlayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ExoTrackSelection.Factory get() {
    // Returns a new AdaptiveTrackSelection.Factory, whose selections change video quality as the
    // measured bandwidth changes.
    return Preconditions.checkNotNull(
        module.provideTrackSelectionFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExoTrackSelection.Factory> create(VideoPlayerModule module) {
    return new TrackSelectionFactoryFactory(module);
  }
}
