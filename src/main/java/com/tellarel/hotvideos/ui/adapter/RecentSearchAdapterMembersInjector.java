/*
 * Builds RecentSearchAdapter instances. Each get() takes one SearchRepository from the Provider
 * and passes it to the constructor, then runs the MembersInjector on the new adapter and returns
 * it. create is a static shortcut for the constructor.
 */
package com.tellarel.hotvideos.ui.adapter;

import com.tellarel.hotvideos.data.repository.SearchRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class RecentSearchAdapterMembersInjector
    implements Factory<RecentSearchAdapter> {
  private final MembersInjector<RecentSearchAdapter> membersInjector;

  private final Provider<SearchRepository> repositoryProvider;

  public RecentSearchAdapterMembersInjector(
      MembersInjector<RecentSearchAdapter> membersInjector,
      Provider<SearchRepository> repositoryProvider) {
    // Checked only when assertions are enabled. Otherwise a null is stored and fails at the first
    // get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RecentSearchAdapter get() {
    return createRecentSearchAdapter();
  }

  public RecentSearchAdapter createRecentSearchAdapter() {
    // A new adapter per call. Whether the repository is shared depends on the Provider passed in.
    return MembersInjectors.injectMembers(
        membersInjector,
        new RecentSearchAdapter(repositoryProvider.get()));
  }

  public static Factory<RecentSearchAdapter> create(
      MembersInjector<RecentSearchAdapter> membersInjector,
      Provider<SearchRepository> repositoryProvider) {
    return new RecentSearchAdapterMembersInjector(membersInjector, repositoryProvider);
  }
}
