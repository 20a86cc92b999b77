/*
 * Wraps AppModule.provideContext as a Dagger Factory, so Context requests resolved here yield the
 * Application passed to AppModule.
 */
package com.tellarel.hotvideos.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // Every get() returns the same application object; a null application given to AppModule makes
    // this throw NullPointerException.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
