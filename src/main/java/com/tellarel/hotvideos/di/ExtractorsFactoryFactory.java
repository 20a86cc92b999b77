/*
 * Wraps VideoPlayerModule.provideExtractorsFactory as a Dagger Factory that returns a new
 * DefaultExtractorsFactory each time.
 */
package com.tellarel.hotvideos.di;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExtractorsFactoryFactory implements Factory<ExtractorsFactory> {
  private final VideoPlayerModule module;

  public ExtractorsFactoryFactory(VideoPlayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ExtractorsFactory get() {
    // The extractors factory takes no inputs, so no providers are needed; a media source uses it
    // to pick a container parser for loaded bytes.
    return Preconditions.checkNotNull(
        module.provideExtractorsFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExtractorsFactory> create(VideoPlayerModule module) {
    return new ExtractorsFactoryFactory(module);
  }
}
