/*
 * Dagger Factory that builds a new PageRepository on each get call from the database, api service
 * and access token providers.
 */
package com.tellarel.hotvideos.data.repository;

import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageRepositoryFactory implements Factory<PageRepository> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<String> accessTokenProvider;

  public PageRepositoryFactory(
      Provider<AppDatabase> databaseProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<String> accessTokenProvider) {
    // These asserts only run when the JVM enables assertions; otherwise a null provider passes
    // here and fails later when get calls it.
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert accessTokenProvider != null;
    this.accessTokenProvider = accessTokenProvider;
  }

  @Override
  public PageRepository get() {
    // The arguments follow PageRepository's constructor order: database, then api service, then
    // token. This differs from FeedCache, which takes the api service first.
    return new PageRepository(
        databaseProvider.get(), apiServiceProvider.get(), accessTokenProvider.get());
  }

  /**
   * Static shortcut for the constructor that returns the object typed as the Factory interface.
   */
  public static Factory<PageRepository> create(
      Provider<AppDatabase> databaseProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<String> accessTokenProvider) {
    return new PageRepositoryFactory(databaseProvider, apiServiceProvider, accessTokenProvider);
  }
}
