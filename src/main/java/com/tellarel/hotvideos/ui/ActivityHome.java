/*
 * The app's main screen: a two-tab ViewPager for the discovery feed and followed pages, with a tab
 * strip and a banner ad. onCreate binds views, builds the UI component and injects the activity.
 * On a first run it then schedules the background jobs and covers the screen with the setup
 * fragment until the setup callback clears the first-run flag. Notification taps arriving through
 * onNewIntent switch to the discovery tab and hand over to its fragment. Back presses are blocked
 * during setup, close search or settings when open, scroll the discovery feed to its top, and
 * otherwise exit or first show a rating prompt.
 */
package com.tellarel.hotvideos.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.AppGlobals;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.local.DailyNotificationJob;
import com.tellarel.hotvideos.data.local.RegularNotificationJob;
import com.tellarel.hotvideos.data.local.RemoveCachedFeedJob;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.di.component.UiComponent;
import com.tellarel.hotvideos.di.component.UiInjector;
import com.tellarel.hotvideos.di.ActivityModule;
import com.tellarel.hotvideos.di.VideoPlayerModule;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.facebook.CallbackManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * The three listener interfaces let the hosted fragments report setup, login and logout back here.
 */
public class ActivityHome extends AppCompatActivity implements
        FragmentDiscoveryFeed.DiscoveryFeedListener,
        FragmentFollowingPage.FollowingPageListener,
        FragmentSetup.SetupListener {

    private final String logTag = ActivityHome.class.getSimpleName();

    @BindView(R.id.homeViewPager)
    ViewPager homeViewPager;

    @BindView(R.id.viewPagerTab)
    SmartTabLayout viewPagerTab;

    HomeViewModel viewModel;

    AppPreferences appSettings;

    @BindView(R.id.adView)
    AdView mAdView;

    SimpleExoPlayer player;

    io.reactivex.disposables.CompositeDisposable disposables;

    CallbackManager facebookCallbackManager;

    private HomePagerAdapter pagerAdapter;
    private UiInjector uiComponent;
    private AlertDialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: views must be bound before the pager and ad setup use them, and
        // setupComponent runs before initServices reads appSettings.
        ButterKnife.bind(this);
        setupComponent();

        initServices();
        setupViewPager();
        setupAds();
    }

    /**
     * On a first start, FragmentDiscoveryFeed reads this extra from getIntent() once the feed has
     * loaded. Intents without the extra leave getIntent() unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String videoId = intent.getStringExtra("NOTIFICATION_INTENT_VIDEO_EXTRA");

        if (videoId != null) {
            // Storing the new intent is what lets later getIntent() calls see this video id
            // instead of the launch intent's.
            setIntent(intent);
            handleNotificationVideo(videoId);
        }
    }

    /**
     * videoId is only logged; the fragment's handleNotificationIntent takes no argument.
     */
    private void handleNotificationVideo(String videoId) {
        Log.d(logTag, "onNewIntent, video_id: " + videoId);

        if (pagerAdapter == null || homeViewPager == null) {
            return;
        }

        // Closing search and settings first makes sure the feed page is the one on screen.
        closeSearchFragment();
        closeOverlayFragment();

        // Position 0 is the discovery feed, as built in getItem.
        homeViewPager.setCurrentItem(0);

        // Hides the soft keyboard of whichever view holds focus.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();
        if (view != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // This reference is set only once the adapter has instantiated position 0, so it can be null.
        FragmentDiscoveryFeed discoveryFeed = pagerAdapter.discoveryFeedFragment;
        if (discoveryFeed != null) {
            discoveryFeed.handleNotificationIntent();
        } else {
            Log.e(logTag, "Discovery feed is null!, ignore video notification!");
        }
    }

    private void setupAds() {
        // The ad is requested even when the flag below then hides the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setVisibility(AppGlobals.enabled ? View.VISIBLE : View.GONE);
    }

    private void initServices() {
        // The first-run flag stays true until onSetupFinished clears it, so every launch before
        // setup completes schedules the jobs again; the sync job's request replaces its earlier
        // one.
        if (appSettings.isFirstTimeState()) {
            scheduleSyncJob();

            scheduleRemoveCachedFeedJob();

            scheduleRegularNotificationJob();

            scheduleDailyNotificationJob();

            // A setup fragment restored with a recreated activity is kept, not stacked with a new one.
            if (getSupportFragmentManager().findFragmentByTag(FragmentSetup.class.getSimpleName()) == null) {
                showSetupFragment();
            }
        }
    }

    private void scheduleRegularNotificationJob() {
        RegularNotificationJob.schedule();
    }

    private void scheduleDailyNotificationJob() {
        DailyNotificationJob.schedule();
    }

    private void scheduleSyncJob() {
        SyncVideosJob.scheduleSyncJob();
    }

    private void scheduleRemoveCachedFeedJob() {
        RemoveCachedFeedJob.schedule();
    }

    @Override
    protected void onDestroy() {
        // Callers of getUiComponent get null after this.
        uiComponent = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable after the activity resumes.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    private void showSetupFragment() {
        // Replacing android.R.id.content lays setup over the whole layout; the tag lets the other
        // methods find it, and the back stack entry is what onSetupFinished pops.
        getSupportFragmentManager()
                .beginTransaction().replace(android.R.id.content,
                FragmentSetup.newInstance(),
                FragmentSetup.class.getSimpleName()).addToBackStack(null).commit();
    }

    private void setupViewPager() {
        // apply default preference values
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        homeViewPager.setAdapter(pagerAdapter);

        viewPagerTab.setViewPager(homeViewPager);

        // Attaches a build label to crash reports sent by Crashlytics.
        Crashlytics.setString("build_version", "1.1c");
    }

    /**
     * Returns null before setupComponent runs in onCreate, as well as after onDestroy.
     */
    public UiInjector getUiComponent() {
        return this.uiComponent;
    }

    private void setupComponent() {
        // inject UI layer
        uiComponent = UiComponent.builder()
                .coreComponent(((App) getApplication()).getAppComponent())
                .activityModule(new ActivityModule(this))
                .videoPlayerModule(new VideoPlayerModule(this))
                .build();

        uiComponent.inject(this);
    }

    /**
     * popBackStack removes the top entry, whichever it is, so this closes search only when search
     * sits on top of the stack.
     */
    public void closeSearchFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentSearch.class.getSimpleName());
        if (fragment != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void closeOverlayFragment() {
        // Settings lives in the framework FragmentManager because it is an android.app.Fragment,
        // not a support one.
        android.app.Fragment settingsFragment = getFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName());
        if (settingsFragment != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSetupFinished() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentSetup.class.getSimpleName());

        // Clears the first-run flag only while setup is showing; a callback after it is gone does
        // nothing.
        if (fragment != null) {
            appSettings.setFirstTimeState(false);

            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentSetup.class.getSimpleName());

        // While setup is showing, back is swallowed so setup cannot be skipped.
        if (fragment != null) {
            Log.d(logTag, "need to finish setup state first!!");
            return;
        }

        fragment = getSupportFragmentManager().findFragmentByTag(FragmentSearch.class.getSimpleName());
        if (fragment != null) {
            super.onBackPressed();
            return;
        }

        android.app.Fragment overlayFragment = getFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName());
        if (overlayFragment != null) {
            super.onBackPressed();
            return;
        }

        // currentFragment is the page the adapter last set as primary, so it tracks the visible
        // tab.
        if (pagerAdapter != null && pagerAdapter.currentFragment != null) {
            if (pagerAdapter.currentFragment instanceof FragmentDiscoveryFeed) {
                FragmentDiscoveryFeed discoveryFeed = (FragmentDiscoveryFeed) pagerAdapter.currentFragment;
                if (discoveryFeed.layoutManager != null && discoveryFeed.rvDiscovery != null) {
                    int discoveryFeedCurrentPosition = discoveryFeed.layoutManager.findFirstVisibleItemPosition();

                    // Example: a first visible item of 8 scrolls smoothly to the top, while 40
                    // jumps there at once; playback is paused before either.
                    if (discoveryFeedCurrentPosition != 0) {
                        discoveryFeed.adapter.pausePlayback();

                        if (discoveryFeedCurrentPosition < 15) {
                            discoveryFeed.rvDiscovery.smoothScrollToPosition(0);
                        } else {
                            discoveryFeed.rvDiscovery.scrollToPosition(0);
                        }
                    } else {
                        // isShowMarketDialog turns true once the user taps Rate, after which back
                        // exits normally; until then each exit attempt from here shows the prompt.
                        if (appSettings.isShowMarketDialog()) {
                            super.onBackPressed();
                        } else {
                            showRateDialog();
                        }
                    }
                } else {
                    if (appSettings.isShowMarketDialog()) {
                        super.onBackPressed();
                    } else {
                        showRateDialog();
                    }
                }
            } else {
                if (appSettings.isShowMarketDialog()) {
                    super.onBackPressed();
                } else {
                    showRateDialog();
                }
            }
        } else {
            if (appSettings.isShowMarketDialog()) {
                super.onBackPressed();
            } else {
                showRateDialog();
            }
        }
    }

    private void showRateDialog() {
        // The dialog has only a Rate button; pressing back in it dismisses it and leaves the
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityHome.this, R.style.MyAlertDialogStyle);
        builder.setMessage(getString(R.string.label_rate_message));
        builder.setPositiveButton("Rate", (dialog, which) -> {
            // Saving the flag first means the prompt is not shown again even if no store app opens
            // the link.
            appSettings.setShowMarketDialog(true);

            if (rateDialog != null && rateDialog.isShowing()) {
                rateDialog.dismiss();
            }

            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            // Opening a market URI needs an app that handles it; without one startActivity throws
            // and the error is only logged.
            rateIntent.setData(Uri.parse("market://details?id=com.tellarel.hotvideos"));
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(logTag, "no app opens the market link: " + e);
            }
        });

        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                // Acting only on key up keeps one press from being handled twice, once for the
                // down event and once for the up event.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (rateDialog != null && rateDialog.isShowing()) {
                        rateDialog.dismiss();
                    }

                    // super here is the activity's base class, so this exits without going through
                    // the overridden onBackPressed and its prompt again.
                    super.onBackPressed();
                }
            }

            // Returning false lets the dialog still apply its own handling of the key.
            return false;
        });

        rateDialog = builder.create();
        rateDialog.show();
    }
    @Override
    public void onLogoutDone() {
        // After logout, the following tab refreshes its login button.
        if (pagerAdapter != null && pagerAdapter.followingPageFragment != null) {
            pagerAdapter.followingPageFragment.updateLoginButton();
        }
    }

    @Override
    public void onLoginSuccess() {
        // After login, the discovery tab updates whether logout is shown.
        if (pagerAdapter != null && pagerAdapter.discoveryFeedFragment != null) {
            pagerAdapter.discoveryFeedFragment.updateLogoutVisibility();
        }
    }

    /**
     * Keeps references to the fragments it creates or restores; currentFragment is the object last
     * passed to the overridden setPrimaryItem.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        public Fragment currentFragment;
        public FragmentDiscoveryFeed discoveryFeedFragment;
        public FragmentFollowingPage followingPageFragment;

        HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // FragmentPagerAdapter passes Fragment objects here, so the cast holds for this
            // adapter.
            currentFragment = (Fragment) object;
        }

        /**
         * A recreated activity gets its restored fragments back from here without getItem, so the
         * references are taken from what is instantiated.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof FragmentDiscoveryFeed) {
                discoveryFeedFragment = (FragmentDiscoveryFeed) fragment;
            } else if (fragment instanceof FragmentFollowingPage) {
                followingPageFragment = (FragmentFollowingPage) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // getCount keeps positions to 0 and 1, so the null default is not reached through the
            // pager.
            switch (position) {
                case 0:
                    discoveryFeedFragment = FragmentDiscoveryFeed.newInstance();
                    fragment = discoveryFeedFragment;
                    break;
                case 1:
                    followingPageFragment = FragmentFollowingPage.newInstance();
                    fragment = followingPageFragment;
                    break;
                default:
                    fragment = null;
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;

            switch (position) {
                case 0:
                    title = "Discover";
                    break;
                case 1:
                    title = "Following";
                    break;
                default:
                    title = "";
                    break;
            }

            return title;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
