/*
 * Fills three fields of a RegularNotificationJob from providers: a PageRepository, a FeedCache
 * stored in the job's feedRepository field, and AppPreferences. create only wraps the constructor.
 * injectMembers asks each provider for a value on every call, so whether jobs share objects or get
 * fresh ones depends on how each provider is bound.
 */
package com.tellarel.hotvideos.data.local;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;

public final class DataMembersInjector implements MembersInjector<RegularNotificationJob> {
    private final Provider<PageRepository> pageRepositoryProvider;
    private final Provider<FeedCache> feedRepositoryProvider;
    private final Provider<AppPreferences> preferencesProvider;

    /**
     * The null checks are Java assertions, so they run only when assertions are enabled. Otherwise
     * a null provider is stored and fails with a NullPointerException when injectMembers calls get
     * on it.
     */
    public DataMembersInjector(Provider<PageRepository> pageRepositoryProvider,
                               Provider<FeedCache> feedRepositoryProvider,
                               Provider<AppPreferences> preferencesProvider) {
        assert pageRepositoryProvider != null;
        this.pageRepositoryProvider = pageRepositoryProvider;
        assert feedRepositoryProvider != null;
        this.feedRepositoryProvider = feedRepositoryProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<RegularNotificationJob> create(
            Provider<PageRepository> pageRepositoryProvider,
            Provider<FeedCache> feedRepositoryProvider,
            Provider<AppPreferences> preferencesProvider) {
        return new DataMembersInjector(pageRepositoryProvider, feedRepositoryProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(RegularNotificationJob instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.pageRepository = pageRepositoryProvider.get();
        instance.feedRepository = feedRepositoryProvider.get();
        instance.preferences = preferencesProvider.get();
    }
}
