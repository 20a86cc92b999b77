/*
 * Tests the app's start on the host. The first test checks that the app sets up time-zone data,
 * its component and its job creator, and that home shows its tabs and hides or shows the ad
 * according to a static switch. The second test follows first-run setup. Suggested pages load, and
 * star taps toggle. Next schedules a one-off sync, and running that sync ends setup, clears the
 * first-run flag and fills the feed. A later launch skips setup.
 */
package com.tellarel.hotvideos;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.tellarel.hotvideos.ui.ActivityHome;
import com.tellarel.hotvideos.ui.FragmentSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private App app;

    @Before
    public void setUp() {
        // JobManager is one instance for the process. cancelAll drops requests from earlier tests
        // so that the lookups by tag below see only this test's requests.
        Host.startServer();
        app = (App) RuntimeEnvironment.getApplication();
        JobManager.instance().cancelAll();
    }

    @Test
    public void appStartsComponentAndJobCreatorAndHomeShowsTabsAndAd() {
        // Loads the rules for a named zone. This fails if time-zone data is not set up when the
        // app starts.
        assertNotNull(ZonedDateTime.now(ZoneId.of("Europe/Paris")));
        assertNotNull(app.getAppComponent().getPageRepository());
        // The request must be scheduled first, because runJob looks it up by tag.
        com.tellarel.hotvideos.data.local.RemoveCachedFeedJob.schedule();
        assertEquals(Job.Result.SUCCESS, Host.runJob("RemoveCachedFeedJob"));

        // commit writes synchronously, so the activity built next already reads the first-run flag
        // as false and does not open setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_FIRST_TIME_STATE", false).commit();
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // A short fixed pause lets the home screen settle before its texts are read.
        Host.await(() -> false, 300);
        List<String> texts = Host.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Discover", "Following")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // AppGlobals.enabled is static and outlives this test. The finally block restores it even
        // when the assertion fails.
        AppGlobals.enabled = false;
        try {
            ActivityHome noAds = Robolectric.buildActivity(ActivityHome.class).setup().get();
            assertEquals(View.GONE, noAds.findViewById(R.id.adView).getVisibility());
        } finally {
            AppGlobals.enabled = true;
        }
    }

    @Test
    public void firstRunSetupStarsPagesSyncsAndEndsOnFirstFeed() {
        // turned while setup shows: the restored setup stays the only one
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().recreate().get();
        RecyclerView grid = activity.findViewById(R.id.rvSuggestPages);
        // The suggested pages arrive asynchronously, so the grid's child count is polled rather
        // than read once.
        assertTrue(Host.await(() -> grid.getChildCount() == 4));
        // After recreate, there is one back stack entry: the restored setup fragment, with no
        // second copy added on top.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // toMap throws on a duplicate tag, so this also requires each tag to have exactly one
        // request at this point. The one periodic sync request is the only one checked for being
        // periodic.
        Map<String, Boolean> periodic = JobManager.instance().getAllJobRequests().stream()
                .collect(Collectors.toMap(JobRequest::getTag, JobRequest::isPeriodic));
        assertEquals(new HashSet<>(Arrays.asList("SyncVideosDataJob", "RemoveCachedFeedJob", "DailyNotificationJob",
                "RegularNotificationJob")), periodic.keySet());
        assertTrue(periodic.get("SyncVideosDataJob"));
        // The visible names in grid order, as the texts of the first four cells.
        assertEquals(Arrays.asList("Daily Dose of Laughs", "Wild Planet Clips", "Street Football Skil", "Travel Reels Daily"),
                Host.visibleTexts(grid));
        // Each click toggles a star. Item 0 is clicked once and ends starred. Item 1 is clicked
        // twice and ends unstarred.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.imvStar).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.imvStar).getVisibility());

        // Back during first-run setup neither finishes the activity nor removes setup.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNotNull(setup(activity));

        // Next schedules a one-off SyncVideosDataJob next to the periodic one, and the test waits
        // until nowRequest finds it.
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(Host.await(() -> nowRequest() != null));
        // Repository reads run on the io scheduler, because Room rejects queries on the main
        // thread. blockingGet waits for the result.
        Map<String, Boolean> stars = Single.fromCallable(() -> app.getAppComponent().getPageRepository().getCachedPages())
                .subscribeOn(Schedulers.io()).blockingGet().stream().collect(Collectors.toMap(p -> p.id, p -> p.isStarred));
        // Only the two stars in the grid's first cells are checked: the page clicked once stays
        // starred, and the page clicked twice stays unstarred.
        assertEquals(4, stars.size());
        assertTrue(stars.get("1830000000000001"));
        assertFalse(stars.get("1830000000000003"));
        TextView dots = activity.findViewById(R.id.tvInitializingSuffixLabel);
        assertEquals("Loading data", ((TextView) activity.findViewById(R.id.tvInitializingLabel)).getText().toString());
        // The suffix changes over time, so the test waits until it shows three dots instead of
        // reading it once.
        assertTrue(Host.await(() -> dots.isShown() && "...".contentEquals(dots.getText())));

        // Running the one-off sync is what ends setup. The fragment goes away, the flag's default
        // of true is overwritten with false, and the discovery feed gets items.
        assertEquals(Job.Result.SUCCESS, Host.runJob(nowRequest()));
        assertTrue(Host.await(() -> setup(activity) == null));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("APP_FIRST_TIME_STATE", true));
        RecyclerView feed = activity.findViewById(R.id.rvDiscovery);
        assertTrue(Host.await(() -> feed.getAdapter().getItemCount() > 0));

        // After setup has completed once, a new activity must not show it again.
        ActivityHome second = Robolectric.buildActivity(ActivityHome.class).setup().get();
        Host.await(() -> false, 300);
        assertNull(setup(second));
    }

    private static FragmentSetup setup(ActivityHome activity) {
        return (FragmentSetup) activity.getSupportFragmentManager().findFragmentByTag("FragmentSetup");
    }

    /**
     * Returns null until Next has scheduled the one-off sync. The filter skips the periodic
     * request that shares the tag.
     */
    private static JobRequest nowRequest() {
        return JobManager.instance().getAllJobRequestsForTag("SyncVideosDataJob").stream()
                .filter(r -> !r.isPeriodic()).findFirst().orElse(null);
    }
}
