/*
 * Declares what the application-wide dependency graph offers. Five inject methods fill the fields
 * of background job objects, and seven getters hand out shared objects. CoreComponentImpl
 * implements it, and UiComponent reaches core objects only through these getters.
 */
package com.tellarel.hotvideos.di.component;

import com.tellarel.hotvideos.VideoSourceRepository;
import com.tellarel.hotvideos.data.local.DailyNotificationJob;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.local.RegularNotificationJob;
import com.tellarel.hotvideos.data.local.RemoveCachedFeedJob;
import com.tellarel.hotvideos.data.network.NotificationJob;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.SearchRepository;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory;

public interface CoreComponent {
    void inject(NotificationJob notificationJob);
    void inject(SyncVideosJob syncJob);
    void inject(RegularNotificationJob regularJob);
    void inject(RemoveCachedFeedJob cacheJob);
    void inject(DailyNotificationJob dailyJob);
    /**
     * UiComponent calls these getters on every get() of its adapters and throws
     * NullPointerException if one returns null.
     */
    AppPreferences getAppPreferences();
    VideoSourceRepository getVideoSourceRepository();
    PageRepository getPageRepository();
    com.facebook.CallbackManager getCallbackManager();
    SearchRepository getSearchRepository();
    ViewModelFactory getViewModelFactory();
    io.reactivex.disposables.CompositeDisposable getDisposables();
}
