/*
 * Wraps CoreModule.provideOkHttpClient as a Dagger Factory of OkHttpClient, the type the API and
 * video-source service factories take through their providers.
 */
package com.tellarel.hotvideos.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final CoreModule module;

  public OkHttpClientFactory(CoreModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is cached here, so whether callers share one client depends on how this factory is
    // wrapped in the graph.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(CoreModule module) {
    return new OkHttpClientFactory(module);
  }
}
