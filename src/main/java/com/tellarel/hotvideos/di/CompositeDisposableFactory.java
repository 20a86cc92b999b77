/*
 * Wraps AppModule.provideCompositeDisposable as a Dagger Factory that returns a new
 * CompositeDisposable on each get().
 */
package com.tellarel.hotvideos.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.disposables.CompositeDisposable;

public final class CompositeDisposableFactory implements Factory<CompositeDisposable> {
  private final AppModule module;

  public CompositeDisposableFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public CompositeDisposable get() {
    // Each call returns a separate instance, so clearing one container leaves subscriptions held
    // by another running; a container that has been disposed immediately disposes anything added
    // to it later.
    return Preconditions.checkNotNull(
        module.provideCompositeDisposable(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompositeDisposable> create(AppModule module) {
    return new CompositeDisposableFactory(module);
  }
}
