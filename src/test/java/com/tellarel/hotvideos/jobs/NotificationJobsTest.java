/*
 * Runs the app's notification jobs against cached data and checks what NotificationManager holds
 * afterwards. cacheFeeds() fills the page cache from Host's server, stars one page, runs the video
 * sync job and waits for eleven videos. Each test then sets preferences, the stored last
 * notification or the default time zone, and runs a job through Host.runJob. assertPosted() checks
 * the single expected notification, its channel, its texts and the video id its tap intent
 * carries. setUp starts the server and clears android-job's queue, and tearDown restores the zone
 * and clears the queue again.
 */
package com.tellarel.hotvideos.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.local.DailyNotificationJob;
import com.tellarel.hotvideos.data.local.RegularNotificationJob;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.di.component.CoreComponent;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * These are the two page ids fetched into the cache. NEWEST joins PAGE's id and a video id
     * with an underscore, which is the form the notification's tap intent carries.
     */
    private static final String PAGE = "1830000000000001", OTHER = "1830000000000003";
    private static final String NEWEST = PAGE + "_100000000001011";
    /**
     * Captured when the test object is built, before regular() changes the default zone, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;
    private CoreComponent core;
    private AppPreferences prefs;
    private NotificationManager manager;

    @Before
    public void setUp() {
        Host.startServer();
        JobManager.instance().cancelAll(); // android-job's singleton keeps the requests of earlier tests
        context = RuntimeEnvironment.getApplication();
        core = ((App) context).getAppComponent();
        prefs = core.getAppPreferences();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Clears the requests this test scheduled so they cannot reach the next test through the
        // singleton.
        JobManager.instance().cancelAll();
    }

    @Test
    public void mockJobPostsNewestCachedVideoWhenAllowed() {
        cacheFeeds(PAGE);
        allowNotifications(false);
        // The job reports SUCCESS even when notifications are disallowed; it only posts nothing.
        assertEquals(Job.Result.SUCCESS, Host.runJob(new JobRequest.Builder("MockNotificationJob").startNow().build().schedule()));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        allowNotifications(true);
        Host.runJob(new JobRequest.Builder("MockNotificationJob").startNow().build().schedule());
        assertPosted();
    }

    @Test
    public void dailyJobPostsNewVideoFourHoursAfterTheLast() {
        cacheFeeds(PAGE);
        long now = System.currentTimeMillis() / 1000;
        // The stored id already equals the newest video, so nothing is posted even though the last
        // time is 0, far in the past.
        assertEquals(Job.Result.SUCCESS, daily(NEWEST, 0));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // 14300 seconds is 100 seconds short of four hours (4 × 3600 = 14400), so the job still
        // holds back; 14500 is 100 seconds past that and posts.
        daily("other", now - 14300);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        daily("other", now - 14500);
        assertPosted();
        assertEquals(NEWEST, prefs.getLatestNotificationVideoId());
        // The job stores the time it posted, which cannot be earlier than the now taken at the
        // start of the test.
        assertTrue(prefs.getLatestNotificationTime() >= now);
    }

    @Test
    public void regularJobPostsNewVideoOfStarredPageInDaytime() {
        cacheFeeds(PAGE);
        allowNotifications(false);
        // Notifications are disallowed here; the run still succeeds, and the empty check after the
        // hour-23 run covers both runs.
        assertEquals(Job.Result.SUCCESS, regular(10));
        allowNotifications(true);
        // Hour 23 lies outside the daytime window, so nothing is posted even though notifications
        // are now allowed.
        regular(23);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        regular(10);
        assertPosted();
        assertEquals(NEWEST, prefs.getLatestNotificationVideoId());
        // After the shade is cleared, two more runs follow: hour 10 with NEWEST already stored,
        // then hour 16 with OTHER starred and the stored id cleared. The final empty check covers
        // both, which shows that posting follows the starred page.
        manager.cancelAll();
        regular(10);
        star(OTHER);
        prefs.setLatestNotificationVideoId("");
        regular(16);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private void assertPosted() {
        // Reads the notification posted under id 344 and checks that its channel was created.
        Notification n = shadowOf(manager).getNotification(344);
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertEquals("When the cat hears the can opener", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("He was asleep two seconds ago.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NEWEST, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("NOTIFICATION_INTENT_VIDEO_EXTRA"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    private Job.Result daily(String lastId, long lastTime) {
        prefs.setLatestNotificationVideoId(lastId);
        prefs.setLatestNotificationTime(lastTime);
        DailyNotificationJob.schedule();
        return Host.runJob("DailyNotificationJob");
    }

    /** Runs the regular job with the device's zone set so that the local hour is the given one (or one later). */
    private Job.Result regular(int hour) {
        // Gives the hours to add to UTC so the local hour lands on the given one, folded into
        // 0..23. For example, hour 10 at 22 UTC gives ((10 − 22) % 24 + 24) % 24 = 12, so
        // GMT+12:00 makes it 10 on the next day.
        int offset = ((hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24;
        // Offsets above 14 are taken as negative, since zone offsets run from −12 to +14. Hour 23
        // at 3 UTC gives 20, which is used as −4 and formatted by %+03d as GMT-04:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        RegularNotificationJob.schedule();
        return Host.runJob("RegularNotificationJob");
    }

    private void allowNotifications(boolean allowed) {
        // commit() writes synchronously, so the job reads the new value on its next run.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_allowed_notification", allowed).commit();
    }

    private void cacheFeeds(String starred) {
        PageRepository pages = core.getPageRepository();
        // Both pages are fetched, then the page count is polled off the test thread until the
        // cache holds two.
        pages.fetchAndCachePages(Arrays.asList(PAGE, OTHER), null);
        assertTrue(Host.await(() -> bg(() -> pages.getCachedPages().size()) == 2));
        star(starred);
        // Schedules the sync job and then runs it by tag; the view model's list is then polled
        // until it emits 11 videos.
        SyncVideosJob.runSyncJobNow();
        assertEquals(Job.Result.SUCCESS, Host.runJob("SyncVideosDataJob"));
        HomeViewModel model = core.getViewModelFactory().create(HomeViewModel.class);
        assertTrue(Host.await(() -> model.getVideos().blockingFirst().size() == 11));
    }

    private void star(String id) {
        PageRepository pages = core.getPageRepository();
        bg(() -> {
            List<Page> all = pages.getCachedPages();
            for (Page p : all) {
                // Stars only the page whose id matches and unstars all the others, so at most one
                // page is starred.
                p.isStarred = p.id.equals(id);
            }
            // bg blocks until updatePages returns, so the stars are saved before the caller goes
            // on.
            return pages.updatePages(all);
        });
    }

    private static <T> T bg(Callable<T> call) {
        // Runs the call on a new thread and blocks for its result. A failure, which get() wraps in
        // an ExecutionException, or an interruption is rethrown unchecked.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
