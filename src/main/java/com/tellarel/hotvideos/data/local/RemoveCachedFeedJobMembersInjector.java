/*
 * Supplies RemoveCachedFeedJob with a FeedCache taken from a provider, via create or the
 * constructor and then injectMembers, which throws on a null job.
 */
package com.tellarel.hotvideos.data.local;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.tellarel.hotvideos.data.repository.FeedCache;

/**
 * Sets the job's feedCache field, which onRunJob reads right after inject(this).
 */
public final class RemoveCachedFeedJobMembersInjector implements MembersInjector<RemoveCachedFeedJob> {
    private final Provider<FeedCache> feedCacheProvider;

    /**
     * The null check is an assertion and runs only when assertions are enabled.
     */
    public RemoveCachedFeedJobMembersInjector(Provider<FeedCache> feedCacheProvider) {
        assert feedCacheProvider != null;
        this.feedCacheProvider = feedCacheProvider;
    }

    public static MembersInjector<RemoveCachedFeedJob> create(
            Provider<FeedCache> feedCacheProvider) {
        return new RemoveCachedFeedJobMembersInjector(feedCacheProvider);
    }

    @Override
    public void injectMembers(RemoveCachedFeedJob instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get on each injection, so whether jobs share one FeedCache depends on the
        // provider's binding.
        instance.feedCache = feedCacheProvider.get();
    }
}
