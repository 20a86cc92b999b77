/*
 * Wraps CoreModule.provideApiService as a Dagger Factory, getting an OkHttpClient from its
 * provider each time get() runs and passing it to the module.
 */
package com.tellarel.hotvideos.di;

import com.tellarel.hotvideos.data.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final CoreModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiServiceFactory(CoreModule module, Provider<OkHttpClient> okHttpClientProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    // The client is fetched on each call, not at construction, so the scoping of the OkHttpClient
    // provider decides whether services share one client; a null service throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideApiService(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiService> create(
      CoreModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiServiceFactory(module, okHttpClientProvider);
  }
}
