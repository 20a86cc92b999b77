/*
 * Dagger Factory that creates a new FeedFetcher on each get call from the current api service and
 * access token providers.
 */
package com.tellarel.hotvideos.data.repository;

import com.tellarel.hotvideos.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedFetcherFactory implements Factory<FeedFetcher> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<String> accessTokenProvider;

  public FeedFetcherFactory(
      Provider<ApiService> apiServiceProvider, Provider<String> accessTokenProvider) {
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert accessTokenProvider != null;
    this.accessTokenProvider = accessTokenProvider;
  }

  @Override
  public FeedFetcher get() {
    // Each get queries both providers again, so if the token provider returns a new value, the new
    // fetcher carries it, while fetchers built earlier keep the old token.
    return new FeedFetcher(apiServiceProvider.get(), accessTokenProvider.get());
  }

  public static Factory<FeedFetcher> create(
      Provider<ApiService> apiServiceProvider, Provider<String> accessTokenProvider) {
    return new FeedFetcherFactory(apiServiceProvider, accessTokenProvider);
  }
}
