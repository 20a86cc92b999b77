/*
 * Assigns a SyncVideosJob's repositories and preferences from Dagger providers kept from
 * construction. Every injectMembers call takes a fresh get() from each provider, so the binding
 * scopes decide whether separate runs share instances.
 */
package com.tellarel.hotvideos.data.network;

import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncVideosJobInjector implements MembersInjector<SyncVideosJob> {
  
  private final Provider<FeedCache> videoRepositoryProvider;
  
  private final Provider<PageRepository> pageRepositoryProvider;
  
  private final Provider<AppPreferences> appSettingsProvider;

  public SyncVideosJobInjector(Provider<FeedCache> videoRepositoryProvider,
      Provider<PageRepository> pageRepositoryProvider,
      Provider<AppPreferences> appSettingsProvider) {  
    // These assert checks take effect only with assertions enabled; otherwise a null provider is
    // stored and fails on its first get().
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;  
    assert pageRepositoryProvider != null;
    this.pageRepositoryProvider = pageRepositoryProvider;  
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static MembersInjector<SyncVideosJob> create(
      Provider<FeedCache> videoRepositoryProvider,
      Provider<PageRepository> pageRepositoryProvider,
      Provider<AppPreferences> appSettingsProvider) {  
    return new SyncVideosJobInjector(videoRepositoryProvider, pageRepositoryProvider, appSettingsProvider);
  }

  @Override
  public void injectMembers(SyncVideosJob instance) {  
    // A null target fails with NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // Fields are filled in declaration order, with one get() per provider.
    instance.videoRepository = videoRepositoryProvider.get();  
    instance.pageRepository = pageRepositoryProvider.get();  
    instance.appSettings = appSettingsProvider.get();
  }

}
