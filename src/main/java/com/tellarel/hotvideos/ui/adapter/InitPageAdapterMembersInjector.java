/*
 * Builds InitPageAdapter instances. get() calls the no-argument constructor and runs the
 * MembersInjector on the result before returning it, so each call yields a new adapter. create is
 * a static shortcut for the constructor.
 */
package com.tellarel.hotvideos.ui.adapter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class InitPageAdapterMembersInjector implements Factory<InitPageAdapter> {
  private final MembersInjector<InitPageAdapter> membersInjector;

  public InitPageAdapterMembersInjector(MembersInjector<InitPageAdapter> membersInjector) {
    // Checked only when assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public InitPageAdapter get() {
    return createInitPageAdapter();
  }

  public InitPageAdapter createInitPageAdapter() {
    return MembersInjectors.injectMembers(
        membersInjector,
        new InitPageAdapter());
  }

  public static Factory<InitPageAdapter> create(MembersInjector<InitPageAdapter> membersInjector) {
    return new InitPageAdapterMembersInjector(membersInjector);
  }
}
