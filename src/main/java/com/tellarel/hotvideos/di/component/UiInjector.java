/*
 * Declares the six activities and fragments a UI-level injector can fill. UiComponent implements
 * it, and its builder returns this type, so callers see only these inject methods.
 */
package com.tellarel.hotvideos.di.component;

import com.tellarel.hotvideos.ui.ActivityHome;
import com.tellarel.hotvideos.ui.ActivityPageFeed;
import com.tellarel.hotvideos.ui.FragmentDiscoveryFeed;
import com.tellarel.hotvideos.ui.FragmentFollowingPage;
import com.tellarel.hotvideos.ui.FragmentSearch;
import com.tellarel.hotvideos.ui.FragmentSetup;

public interface UiInjector {
    void inject(ActivityHome activity);
    void inject(ActivityPageFeed activity);
    void inject(FragmentDiscoveryFeed fragment);
    void inject(FragmentFollowingPage fragment);
    void inject(FragmentSetup fragment);
    void inject(FragmentSearch fragment);
}
