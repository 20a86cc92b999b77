/*
 * Tests the sync job, the old-feed cleanup job and the feed cache. Pages are cached through the
 * injected page repository, and flags are set in shared preferences. Each sync schedules a one-off
 * request and runs it through Host. Stored feeds are then read back. Every database access runs on
 * the io scheduler through db. The feed cache test uses its own in-memory database and a proxy
 * service, so it does not need the server.
 */
package com.tellarel.hotvideos.data.network;

import android.arch.persistence.room.Room;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.local.RemoveCachedFeedJob;
import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.FeedResponse;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.FeedCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * P + n gives a page id that ends in n. For example, P + 1 is 1830000000000001.
     */
    private static final String P = "183000000000000";
    private App app;
    /**
     * A job instance that serves only as an injection target, giving the test access to its
     * repositories. The jobs under test run through JobManager.
     */
    private SyncVideosJob parts;

    @Before
    public void setUp() {
        Host.startServer();
        JobManager.instance().cancelAll();
        app = (App) RuntimeEnvironment.getApplication();
        parts = new SyncVideosJob();
        app.getAppComponent().inject(parts);
    }

    @Test
    public void syncJobCachesMp4FeedsOfCachedPagesOrFails() {
        // With no cached pages yet, the sync fails.
        assertEquals(Job.Result.FAILURE, sync());
        // Caching runs in the background, so the test waits until all three pages are stored.
        parts.pageRepository.fetchAndCachePages(Arrays.asList(P + 1, P + 2, P + 3), null);
        assertTrue(Host.await(() -> pages().size() == 3));
        // With auto sync turned off, the job fails. The one-second pause gives any late write time
        // to land before the test checks that no feeds exist.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_auto_sync_data", false).commit();
        assertEquals(Job.Result.FAILURE, sync());
        Host.await(() -> false, 1000);
        assertTrue(feeds().isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_auto_sync_data", true).commit();
        // Like inserted_time, this is in epoch seconds, so the two can be compared.
        long before = System.currentTimeMillis() / 1000;
        assertEquals(Job.Result.SUCCESS, sync());
        assertTrue(Host.await(() -> !feeds().isEmpty()));
        Set<String> ids = new HashSet<>();
        // Short ids expand into full feed ids. "1_1011" becomes 1_100000000001011, and then
        // 1830000000000001_100000000001011. Page 1 expects nine feeds, and pages 2 and 3 expect
        // two each.
        for (String id : "1_1011 1_1018 1_1032 1_1039 1_1053 1_1060 1_1074 1_1081 1_1088 2_2011 2_2025 3_3011 3_3018".split(" ")) {
            ids.add(P + id.replace("_", "_10000000000"));
        }
        List<Feed> feeds = feeds();
        // The stored ids must match this set exactly, with nothing missing and nothing extra.
        assertEquals(ids, feeds.stream().map(f -> f.id).collect(Collectors.toSet()));
        // created_time_long_format holds the feed's created time as epoch seconds.
        assertEquals(1797462000L, feeds.get(0).created_time_long_format);
        // inserted_time is stamped during this sync, so it falls between before and the current
        // time in seconds.
        assertTrue(feeds.get(0).inserted_time >= before && feeds.get(0).inserted_time <= System.currentTimeMillis() / 1000);
    }

    @Test
    public void syncJobChoosesStarredPagesFirstUpToFive() {
        List<String> all = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            all.add(P + i);
        }
        parts.pageRepository.fetchAndCachePages(all, null);
        assertTrue(Host.await(() -> pages().size() == 8));
        // With five pages starred, exactly those five are synced. With six starred, five of the
        // six are synced. With two starred, both are synced plus three others. With none starred,
        // five pages are still synced.
        assertEquals(new HashSet<>(all.subList(0, 5)), syncedPages(all.subList(0, 5)));
        Set<String> six = syncedPages(all.subList(2, 8));
        assertEquals(5, six.size());
        assertTrue(all.subList(2, 8).containsAll(six));
        Set<String> two = syncedPages(all.subList(6, 8));
        assertEquals(5, two.size());
        assertTrue(two.containsAll(all.subList(6, 8)));
        assertEquals(5, syncedPages(Collections.emptyList()).size());
    }

    @Test
    public void removeCachedFeedJobDeletesFeedsInsertedOverThreeDaysAgo() {
        // threeDays is 259200 s. "old" was inserted 259300 s ago and must be removed. "recent" was
        // inserted 259100 s ago and must stay.
        long now = System.currentTimeMillis() / 1000, threeDays = 3 * 24 * 3600;
        db(() -> parts.videoRepository.insertFeeds(Arrays.asList(feed("old", now - threeDays - 100, null),
                feed("recent", now - threeDays + 100, null), feed("new", now, null))));
        RemoveCachedFeedJob.schedule();
        assertEquals(Job.Result.SUCCESS, Host.runJob("RemoveCachedFeedJob"));
        assertEquals(new HashSet<>(Arrays.asList("recent", "new")), feeds().stream().map(f -> f.id).collect(Collectors.toSet()));
    }

    @Test
    public void feedCacheKeepsTenMp4FbcdnVideosPerPage() {
        // Page p has three feeds that must be dropped: an mp4 on another host, a jpg on the CDN
        // host, and one with no source. It also has twelve CDN mp4 feeds, a to l, of which only a
        // to j are kept, ten in all.
        FeedResponse p = new FeedResponse(), q = new FeedResponse();
        p.data = new ArrayList<>(Arrays.asList(feed("p_mp4_elsewhere", 0, "https://example.com/v/a.mp4"),
                feed("p_fbcdn_jpg", 0, "https://scontent.xx.fbcdn.net/a.jpg"), feed("p_none", 0, null)));
        for (int i = 0; i < 12; i++) {
            p.data.add(feed("p_" + (char) ('a' + i), 0, "https://video.xx.fbcdn.net/v/" + i + ".mp4"));
        }
        q.data = Collections.singletonList(feed("q_a", 0, "https://video.xx.fbcdn.net/v/q.mp4"));
        Map<String, FeedResponse> answer = new java.util.HashMap<>();
        answer.put("p", p);
        answer.put("q", q);
        // Every ApiService call returns the same map keyed by page id. p and q find their
        // responses, and r has no entry.
        ApiService api = (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[]{ApiService.class}, (proxy, method, args) -> Observable.just(answer));
        // A separate in-memory database, so this test's feeds do not mix with the app's.
        AppDatabase database = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).build();
        FeedCache cache = new FeedCache(api, database, "token");
        cache.cacheFeedsForPages(Arrays.asList("p", "r", "q"));
        assertTrue(Host.await(() -> !db(() -> cache.getCachedFeeds().blockingFirst()).isEmpty()));
        assertEquals(new HashSet<>(Arrays.asList("p_a", "p_b", "p_c", "p_d", "p_e", "p_f", "p_g", "p_h", "p_i", "p_j", "q_a")),
                db(() -> cache.getCachedFeeds().blockingFirst()).stream().map(f -> f.id).collect(Collectors.toSet()));
    }

    /**
     * Marks every stored feed with inserted_time 0 so that deleteOldFeeds clears them. Then it
     * sets each page's star from the list, runs a sync, and returns the distinct page ids of the
     * new feeds, taking the part of each feed id before the underscore.
     */
    private Set<String> syncedPages(List<String> starred) {
        List<Feed> old = feeds();
        for (Feed f : old) {
            f.inserted_time = 0;
        }
        db(() -> parts.videoRepository.insertFeeds(old));
        db(() -> { parts.videoRepository.deleteOldFeeds(); return 0; });
        List<Page> pages = pages();
        for (Page page : pages) {
            page.isStarred = starred.contains(page.id);
        }
        db(() -> parts.pageRepository.updatePages(pages));
        assertEquals(Job.Result.SUCCESS, sync());
        // The wait's result is not checked. If no feeds arrive in time, the returned set is empty
        // and the caller's assertions fail.
        Host.await(() -> !feeds().isEmpty());
        return feeds().stream().map(f -> f.id.substring(0, f.id.indexOf('_'))).collect(Collectors.toSet());
    }

    /**
     * runSyncJobNow schedules a one-off request. The request with the highest id is taken as the
     * one just scheduled.
     */
    private Job.Result sync() {
        SyncVideosJob.runSyncJobNow();
        return Host.runJob(JobManager.instance().getAllJobRequestsForTag("SyncVideosDataJob").stream()
                .max(Comparator.comparingInt(JobRequest::getJobId)).get());
    }

    private List<Page> pages() {
        return db(() -> parts.pageRepository.getCachedPages());
    }

    private List<Feed> feeds() {
        return db(() -> parts.videoRepository.getCachedFeeds().blockingFirst());
    }

    /**
     * Room rejects queries on the main thread, so each call runs on the io scheduler. blockingGet
     * returns the value or rethrows the call's error.
     */
    private static <T> T db(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Every helper feed gets the same created time. The source may be null, so feeds without a
     * video can be made.
     */
    private static Feed feed(String id, long insertedTime, String source) {
        Feed feed = new Feed();
        feed.id = id;
        feed.source = source;
        feed.created_time = "2026-12-16T23:00:00+0000";
        feed.inserted_time = insertedTime;
        return feed;
    }
}
