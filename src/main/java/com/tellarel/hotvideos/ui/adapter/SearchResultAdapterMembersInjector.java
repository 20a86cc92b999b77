/*
 * Builds SearchResultAdapter instances. get() calls the no-argument constructor and runs the
 * MembersInjector on the result before returning it, so each call yields a new adapter. create is
 * a static shortcut for the constructor.
 */
package com.tellarel.hotvideos.ui.adapter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SearchResultAdapterMembersInjector
    implements Factory<SearchResultAdapter> {
  private final MembersInjector<SearchResultAdapter> membersInjector;

  public SearchResultAdapterMembersInjector(MembersInjector<SearchResultAdapter> membersInjector) {
    // Checked only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SearchResultAdapter get() {
    return createSearchResultAdapter();
  }

  public SearchResultAdapter createSearchResultAdapter() {
    // injectMembers returns the same adapter it was given, after injecting into it.
    return MembersInjectors.injectMembers(
        membersInjector,
        new SearchResultAdapter());
  }

  public static Factory<SearchResultAdapter> create(MembersInjector<SearchResultAdapter> membersInjector) {
    return new SearchResultAdapterMembersInjector(membersInjector);
  }
}
