/*
 * Wraps VideoPlayerModule.provideDataSourceFactory as a Dagger Factory of ExoPlayer's
 * DataSource.Factory, passing in a Context taken from its provider on each get().
 */
package com.tellarel.hotvideos.di;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataSourceProviderFactory implements Factory<DataSource.Factory> {
  private final VideoPlayerModule module;

  private final Provider<Context> contextProvider;

  public DataSourceProviderFactory(
      VideoPlayerModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataSource.Factory get() {
    // Each call creates a new DefaultDataSourceFactory whose user agent is built from the supplied
    // context; whether that context is the activity or the application depends on how the Provider
    // is wired.
    return Preconditions.checkNotNull(
        module.provideDataSourceFactory(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataSource.Factory> create(
      VideoPlayerModule module, Provider<Context> contextProvider) {
    return new DataSourceProviderFactory(module, contextProvider);
  }
}
