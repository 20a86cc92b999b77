/*
 * Wraps VideoPlayerModule.provideContext as a Dagger Factory, so Context requests resolved here
 * yield the activity given to that module.
 */
package com.tellarel.hotvideos.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerContextFactory implements Factory<Context> {
  private final VideoPlayerModule module;

  public PlayerContextFactory(VideoPlayerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // The returned value is an activity, not the application, so anything that holds it shares the
    // activity's lifetime.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(VideoPlayerModule module) {
    return new PlayerContextFactory(module);
  }
}
