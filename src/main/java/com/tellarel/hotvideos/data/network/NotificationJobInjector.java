/*
 * Fills the three package-private fields of a NotificationJob from Dagger providers held since
 * construction. Each injectMembers call asks every provider for an instance, so the bindings'
 * scopes decide whether runs share objects.
 */
package com.tellarel.hotvideos.data.network;

import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationJobInjector implements MembersInjector<NotificationJob> {
  
  private final Provider<FeedCache> videoRepositoryProvider;
  
  private final Provider<PageRepository> pageRepositoryProvider;
  
  private final Provider<AppPreferences> appSettingsProvider;

  public NotificationJobInjector(Provider<FeedCache> videoRepositoryProvider,
      Provider<PageRepository> pageRepositoryProvider,
      Provider<AppPreferences> appSettingsProvider) {  
    // assert runs only when assertions are enabled, so a null provider can get past here and fail
    // later at get().
    assert videoRepositoryProvider != null;
    this.videoRepositoryProvider = videoRepositoryProvider;  
    assert pageRepositoryProvider != null;
    this.pageRepositoryProvider = pageRepositoryProvider;  
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
  }

  public static MembersInjector<NotificationJob> create(
      Provider<FeedCache> videoRepositoryProvider,
      Provider<PageRepository> pageRepositoryProvider,
      Provider<AppPreferences> appSettingsProvider) {  
    return new NotificationJobInjector(videoRepositoryProvider, pageRepositoryProvider, appSettingsProvider);
  }

  @Override
  public void injectMembers(NotificationJob instance) {  
    // A null job is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    instance.videoRepository = videoRepositoryProvider.get();  
    instance.pageRepository = pageRepositoryProvider.get();  
    instance.appSettings = appSettingsProvider.get();
  }

}
