/*
 * Builds FollowingPageAdapter instances. Each get() takes one PageRepository from the Provider and
 * passes it to the constructor, then runs the MembersInjector on the new adapter and returns it.
 * create is a static shortcut for the constructor.
 */
package com.tellarel.hotvideos.ui.adapter;

import com.tellarel.hotvideos.data.repository.PageRepository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class FollowingPageAdapterMembersInjector
    implements Factory<FollowingPageAdapter> {
  private final MembersInjector<FollowingPageAdapter> membersInjector;

  private final Provider<PageRepository> repositoryProvider;

  public FollowingPageAdapterMembersInjector(
      MembersInjector<FollowingPageAdapter> membersInjector,
      Provider<PageRepository> repositoryProvider) {
    // Checked only when assertions are enabled. Otherwise a null is stored and fails at the first
    // get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FollowingPageAdapter get() {
    return createFollowingPageAdapter();
  }

  public FollowingPageAdapter createFollowingPageAdapter() {
    // A new adapter per call. Whether the repository is shared depends on the Provider passed in.
    return MembersInjectors.injectMembers(
        membersInjector,
        new FollowingPageAdapter(repositoryProvider.get()));
  }

  public static Factory<FollowingPageAdapter> create(
      MembersInjector<FollowingPageAdapter> membersInjector,
      Provider<PageRepository> repositoryProvider) {
    return new FollowingPageAdapterMembersInjector(membersInjector, repositoryProvider);
  }
}
