/*
 * Wraps AppModule.provideCallbackManager as a Dagger Factory that returns a new Facebook
 * CallbackManager on each get().
 */
package com.tellarel.hotvideos.di;

import com.facebook.CallbackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallbackManagerFactory implements Factory<CallbackManager> {
  private final AppModule module;

  public CallbackManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CallbackManager get() {
    // Each call creates a separate manager, so the code that registers login callbacks and the
    // code that forwards activity results must share the instance from one get().
    return Preconditions.checkNotNull(
        module.provideCallbackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallbackManager> create(AppModule module) {
    return new CallbackManagerFactory(module);
  }
}
