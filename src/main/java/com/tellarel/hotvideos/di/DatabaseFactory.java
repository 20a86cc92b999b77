/*
 * Wraps AppModule.provideDatabase as a Dagger Factory, fetching a Context and building a Room
 * AppDatabase on each get().
 */
package com.tellarel.hotvideos.di;

import android.content.Context;

import com.tellarel.hotvideos.data.local.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(AppModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // Nothing is cached here or in the module, so callers that must share one database instance
    // should keep the result rather than call get() again.
    return Preconditions.checkNotNull(
        module.provideDatabase(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppDatabase> create(AppModule module, Provider<Context> contextProvider) {
    return new DatabaseFactory(module, contextProvider);
  }
}
