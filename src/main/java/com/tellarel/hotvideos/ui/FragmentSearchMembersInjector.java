/*
 * Gives an existing FragmentSearch its home view model and two list adapters, one for search
 * results and one for recent searches, by asking each stored provider in turn. create and the
 * constructor take the providers in the same order. The injector holds no other state, so it can
 * be reused across fragment instances; each injectMembers call asks every provider again.
 */
package com.tellarel.hotvideos.ui;

import com.tellarel.hotvideos.ui.adapter.RecentSearchAdapter;
import com.tellarel.hotvideos.ui.adapter.SearchResultAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FragmentSearchMembersInjector implements MembersInjector<FragmentSearch> {
  private final Provider<HomeViewModel> homeViewModelProvider;
  private final Provider<SearchResultAdapter> searchResultAdapterProvider;
  private final Provider<RecentSearchAdapter> recentSearchAdapterProvider;

  /**
   * The asserts check for null providers only with assertions enabled; otherwise the null appears
   * later as an exception at get.
   */
  public FragmentSearchMembersInjector(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<SearchResultAdapter> searchResultAdapterProvider,
      Provider<RecentSearchAdapter> recentSearchAdapterProvider) {
    assert homeViewModelProvider != null;
    this.homeViewModelProvider = homeViewModelProvider;
    assert searchResultAdapterProvider != null;
    this.searchResultAdapterProvider = searchResultAdapterProvider;
    assert recentSearchAdapterProvider != null;
    this.recentSearchAdapterProvider = recentSearchAdapterProvider;
  }

  public static MembersInjector<FragmentSearch> create(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<SearchResultAdapter> searchResultAdapterProvider,
      Provider<RecentSearchAdapter> recentSearchAdapterProvider) {
    return new FragmentSearchMembersInjector(
        homeViewModelProvider, searchResultAdapterProvider, recentSearchAdapterProvider);
  }

  @Override
  public void injectMembers(FragmentSearch instance) {
    // Null is rejected before any provider runs, so a failed call has no side effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = homeViewModelProvider.get();
    instance.searchResultAdapter = searchResultAdapterProvider.get();
    instance.recentSearchAdapter = recentSearchAdapterProvider.get();
  }
}
