/*
 * Dagger Factory that creates a new SearchRepository on every get call, reading the database, api
 * service and access token from their providers.
 */
package com.tellarel.hotvideos.data.repository;

import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.network.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchRepositoryFactory implements Factory<SearchRepository> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<String> accessTokenProvider;

  public SearchRepositoryFactory(
      Provider<AppDatabase> databaseProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<String> accessTokenProvider) {
    // These asserts only run when the JVM enables assertions; otherwise a null provider is stored
    // and only fails when get calls it.
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert accessTokenProvider != null;
    this.accessTokenProvider = accessTokenProvider;
  }

  @Override
  public SearchRepository get() {
    // The argument order matches SearchRepository's package-private constructor: database, then
    // api service, then token.
    return new SearchRepository(
        databaseProvider.get(), apiServiceProvider.get(), accessTokenProvider.get());
  }

  /**
   * Static shortcut for the constructor that returns the object typed as the Factory interface.
   */
  public static Factory<SearchRepository> create(
      Provider<AppDatabase> databaseProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<String> accessTokenProvider) {
    return new SearchRepositoryFactory(databaseProvider, apiServiceProvider, accessTokenProvider);
  }
}
