package com.tellarel.hotvideos.ui.viewmodel;

import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.FeedFetcher;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.SearchRepository;

import dagger.internal.b;

import javax.a.a;

/**
 * Holds one provider per ViewModelFactory constructor argument.
 */
public final class ViewModelFactory_Factory implements b {
  private final a<FeedCache> feedCacheProvider;

  private final a<PageRepository> pageRepositoryProvider;

  private final a<FeedFetcher> feedFetcherProvider;

  private final a<SearchRepository> searchRepositoryProvider;

  public ViewModelFactory_Factory(
      a<FeedCache> feedCacheProvider,
      a<PageRepository> pageRepositoryProvider,
      a<FeedFetcher> feedFetcherProvider,
      a<SearchRepository> searchRepositoryProvider) {
    // These asserts only run when assertions are enabled. Otherwise a null provider is accepted
    // here and fails later in get().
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
  public Object b() {
    return get();
  }

  public ViewModelFactory get() {
    // Each call builds a new ViewModelFactory and asks every provider again. The argument order
    // must match the constructor: cache, pages, fetcher, search.
    return new ViewModelFactory(
        feedCacheProvider.b(),
        pageRepositoryProvider.b(),
        feedFetcherProvider.b(),
        searchRepositoryProvider.b());
  }

  /**
   * Gives the same result as calling the constructor directly.
   */
  public static b<ViewModelFactory> create(
      a<FeedCache> feedCacheProvider,
      a<PageRepository> pageRepositoryProvider,
      a<FeedFetcher> feedFetcherProvider,
      a<SearchRepository> searchRepositoryProvider) {
    return new ViewModelFactory_Factory(
        feedCacheProvider, pageRepositoryProvider, feedFetcherProvider, searchRepositoryProvider);
  }
}
