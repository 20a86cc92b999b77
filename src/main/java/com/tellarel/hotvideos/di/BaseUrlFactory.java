/*
 * Exposes AppModule.provideFacebookAppId as a Dagger Factory of String, yielding the current
 * access-token string or the AppGlobals fallback.
 */
package com.tellarel.hotvideos.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseUrlFactory implements Factory<String> {
  private final AppModule module;

  public BaseUrlFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public String get() {
    // The value is read on each get(), so it follows whichever token is current at that moment; a
    // null string throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFacebookAppId(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(AppModule module) {
    return new BaseUrlFactory(module);
  }
}
