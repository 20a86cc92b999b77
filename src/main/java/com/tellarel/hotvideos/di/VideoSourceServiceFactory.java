/*
 * Wraps CoreModule.provideVideoSourceService as a Dagger Factory, passing it an OkHttpClient taken
 * from the provider each time get() runs.
 */
package com.tellarel.hotvideos.di;

import com.tellarel.hotvideos.data.network.VideoSourceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class VideoSourceServiceFactory implements Factory<VideoSourceService> {
  private final CoreModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public VideoSourceServiceFactory(CoreModule module, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public VideoSourceService get() {
    // Takes the same OkHttpClient provider type as ApiServiceFactory, so the two services share
    // one client only if that provider is scoped; a null service throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideVideoSourceService(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoSourceService> create(
      CoreModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new VideoSourceServiceFactory(module, okHttpClientProvider);
  }
}
