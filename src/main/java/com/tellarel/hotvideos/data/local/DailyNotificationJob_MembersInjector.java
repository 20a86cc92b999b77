/*
 * Dagger members injector for DailyNotificationJob. It holds one provider per injected field, and
 * injectMembers copies a value from each provider into the job's package-visible fields.
 */
package com.tellarel.hotvideos.data.local;

import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DailyNotificationJob_MembersInjector implements MembersInjector<DailyNotificationJob> {
  private final Provider<PageRepository> pageRepositoryProvider;

  private final Provider<FeedCache> feedRepositoryProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * The provider order is pageRepository, feedRepository, preferences, and callers of the
   * constructor and of create must pass them in that order.
   */
  public DailyNotificationJob_MembersInjector(
      Provider<PageRepository> pageRepositoryProvider,
      Provider<FeedCache> feedRepositoryProvider,
      Provider<AppPreferences> preferencesProvider) {
    assert pageRepositoryProvider != null;
    this.pageRepositoryProvider = pageRepositoryProvider;
    assert feedRepositoryProvider != null;
    this.feedRepositoryProvider = feedRepositoryProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<DailyNotificationJob> create(
      Provider<PageRepository> pageRepositoryProvider,
      Provider<FeedCache> feedRepositoryProvider,
      Provider<AppPreferences> preferencesProvider) {
    return new DailyNotificationJob_MembersInjector(
        pageRepositoryProvider, feedRepositoryProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(DailyNotificationJob instance) {
    // A null job fails here with an explicit message instead of failing later on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so whether the job gets shared or new objects depends
    // on how the component binds them.
    instance.pageRepository = pageRepositoryProvider.get();
    instance.feedRepository = feedRepositoryProvider.get();
    instance.preferences = preferencesProvider.get();
  }
}
