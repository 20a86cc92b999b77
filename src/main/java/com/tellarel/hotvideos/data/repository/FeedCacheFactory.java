/*
 * Dagger Factory that builds a new FeedCache on every get call, reading the api service, database
 * and access token from their providers at that moment.
 */
package com.tellarel.hotvideos.data.repository;

import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedCacheFactory implements Factory<FeedCache> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<String> accessTokenProvider;

  public FeedCacheFactory(
      Provider<ApiService> apiServiceProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<String> accessTokenProvider) {
    // These asserts only run when the JVM enables assertions; otherwise a null provider gets
    // through and fails later inside get.
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert accessTokenProvider != null;
    this.accessTokenProvider = accessTokenProvider;
  }

  @Override
  public FeedCache get() {
    return new FeedCache(
        apiServiceProvider.get(), databaseProvider.get(), accessTokenProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor but returns the object typed as the
   * Factory interface.
   */
  public static Factory<FeedCache> create(
      Provider<ApiService> apiServiceProvider,
      Provider<AppDatabase> databaseProvider,
      Provider<String> accessTokenProvider) {
    return new FeedCacheFactory(apiServiceProvider, databaseProvider, accessTokenProvider);
  }
}
