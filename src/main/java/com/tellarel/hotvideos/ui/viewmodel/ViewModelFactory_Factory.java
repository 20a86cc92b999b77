/*
 * Supplies ViewModelFactory instances for Dagger from four providers, one per constructor argument
 * of ViewModelFactory. The constructor stores the providers. On every call get() asks each
 * provider for a value and builds a new factory from them; whether those values are shared depends
 * on the providers. create is a static shortcut that wraps the same four providers.
 */
package com.tellarel.hotvideos.ui.viewmodel;

import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.FeedFetcher;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.SearchRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
  private final Provider<FeedCache> feedCacheProvider;

  private final Provider<PageRepository> pageRepositoryProvider;

  private final Provider<FeedFetcher> feedFetcherProvider;

  private final Provider<SearchRepository> searchRepositoryProvider;

  public ViewModelFactory_Factory(
      Provider<FeedCache> feedCacheProvider,
      Provider<PageRepository> pageRepositoryProvider,
      Provider<FeedFetcher> feedFetcherProvider,
      Provider<SearchRepository> searchRepositoryProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider is
    // stored and surfaces only when get() calls it.
    assert feedCacheProvider != null;
    this.feedCacheProvider = feedCacheProvider;
    assert pageRepositoryProvider != null;
    this.pageRepositoryProvider = pageRepositoryProvider;
    assert feedFetcherProvider != null;
    this.feedFetcherProvider = feedFetcherProvider;
    assert searchRepositoryProvider != null;
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  @Override
  public ViewModelFactory get() {
    // Arguments follow ViewModelFactory's constructor order: cache, page repository, fetcher,
    // search repository.
    return new ViewModelFactory(
        feedCacheProvider.get(),
        pageRepositoryProvider.get(),
        feedFetcherProvider.get(),
        searchRepositoryProvider.get());
  }

  public static Factory<ViewModelFactory> create(
      Provider<FeedCache> feedCacheProvider,
      Provider<PageRepository> pageRepositoryProvider,
      Provider<FeedFetcher> feedFetcherProvider,
      Provider<SearchRepository> searchRepositoryProvider) {
    return new ViewModelFactory_Factory(
        feedCacheProvider, pageRepositoryProvider, feedFetcherProvider, searchRepositoryProvider);
  }
}
