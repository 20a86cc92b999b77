/*
 * Exercises ActivityPageFeed and PageFeedViewModel: the feed title, its cover image, the video
 * list, the empty state, and paging by cursor. Activity tests open the screen with a Page in the
 * intent. Refresh is triggered by calling the SwipeRefreshLayout listener directly, and later
 * pages are loaded by scrolling to the last item. The view-model test swaps in a FeedFetcher stub
 * that logs each request and returns queued responses. This shows which posts are kept, how the
 * cursor is read, and what an error leaves behind.
 */
package com.tellarel.hotvideos.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.FeedResponse;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.FeedFetcher;
import com.tellarel.hotvideos.ui.viewmodel.PageFeedViewModel;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageFeedTest {

    /**
     * The page id that Host.startServer's data serves with nine videos, going by the counts this
     * file asserts.
     */
    private static final String LAUGHS = "1830000000000001";

    @Before
    public void setUp() {
        Host.startServer();
    }

    /**
     * Passes the page as the PAGE_DATA_EXTRA parcelable, then creates, starts and resumes the feed
     * activity.
     */
    private static ActivityPageFeed open(Page page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPageFeed.class).putExtra("PAGE_DATA_EXTRA", page);
        return Robolectric.buildActivity(ActivityPageFeed.class, intent).setup().get();
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection. This depends on that field name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the spinner first, as a real pull gesture would, and then calls onRefresh directly.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void pageFeedShowsMp4PostsAndPagesThroughCursor() throws Exception {
        // Loads the page through the search repository on an io thread, so the activity receives
        // the same Page object that search would pass to it.
        Page page = Single.fromCallable(() -> ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSearchRepository()
                .getPageInfo(LAUGHS).blockingFirst().get(LAUGHS)).subscribeOn(Schedulers.io()).blockingGet();
        ActivityPageFeed a = open(page);
        assertEquals("Daily Dose of Laughs", a.getSupportActionBar().getTitle());
        // Glide stores its Request in the target view's tag, so a Request tag shows that a cover
        // load was started.
        assertTrue(a.imvCover.getTag() instanceof Request);
        assertTrue(Host.await(() -> a.adapter.getItemCount() == 9 && !a.mSwipeRefreshLayout.isRefreshing()));
        for (Feed feed : a.adapter.items) {
            assertTrue(feed.source.contains(".mp4") && feed.source.contains("fbcdn"));
        }
        // With the default page size all nine videos arrive in one pass, so no cursor is left.
        assertNull(a.viewModel.nextCursor);
        assertEquals(View.GONE, a.tvNoResults.getVisibility());

        // A smaller page size forces the refresh to stop early with a cursor, so fewer than nine
        // items show.
        a.viewModel.pageSize = "4";
        pullToRefresh(a.mSwipeRefreshLayout);
        assertTrue(Host.await(() -> a.viewModel.nextCursor != null && a.adapter.getItemCount() > 0));
        assertTrue(a.adapter.getItemCount() < 9);
        // Each scroll to the last shown item must load the next page, which changes the cursor and
        // then hides the progress bar. Five passes bound the loop, because filtered posts make the
        // number of videos per page uneven.
        for (int i = 0; i < 5 && a.viewModel.nextCursor != null; i++) {
            int shown = a.adapter.getItemCount();
            String cursor = a.viewModel.nextCursor;
            a.rvPageFeed.scrollToPosition(shown - 1);
            assertTrue(Host.await(() -> !cursor.equals(a.viewModel.nextCursor) && a.progressBar.getVisibility() == View.GONE));
        }
        assertNull(a.viewModel.nextCursor);
        List<String> ids = new ArrayList<>();
        for (Feed feed : a.adapter.items) {
            ids.add(feed.id);
        }
        // Nine ids that are also nine distinct values show that no page was appended twice across
        // the cursor steps.
        assertEquals(9, new HashSet<>(ids).size());
        assertEquals(9, ids.size());
    }

    @Test
    public void pageWithoutVideosShowsNoResultsUnderCutTitle() {
        Page page = new Page();
        page.id = "1830000000000099";
        page.name = "Street Football Skills";
        ActivityPageFeed a = open(page);
        // The 22-character name is cut to its first 20 characters plus "..", so "Street Football
        // Skills" shows as "Street Football Skil..".
        assertEquals("Street Football Skil..", a.getSupportActionBar().getTitle());
        assertTrue(Host.await(() -> a.tvNoResults.getVisibility() == View.VISIBLE));
        assertEquals(0, a.adapter.getItemCount());
        assertTrue(!a.mSwipeRefreshLayout.isRefreshing());
    }

    @Test
    public void pageFeedViewModelKeepsFbcdnMp4AndReadsAfterCursor() {
        List<String> requests = new ArrayList<>();
        Queue<Flowable<FeedResponse>> answers = new ArrayDeque<>();
        // The stub logs "pageId limit after" for each call and answers with the next queued
        // Flowable. remove() throws if the view model makes a call the test has not queued.
        PageFeedViewModel vm = new PageFeedViewModel(new FeedFetcher(null, null) {
            @Override
            public Flowable<FeedResponse> fetchFeed(String pageId, String limit, String after) {
                requests.add(pageId + " " + limit + " " + after);
                return answers.remove();
            }
        });
        // With no page set, loadFeed makes no request.
        vm.loadFeed();
        assertTrue(requests.isEmpty());

        // Only a and e are expected to be kept. b has no source, c is an mp4 that is not on fbcdn,
        // and d is on fbcdn but is a webm.
        answers.add(Flowable.just(new Gson().fromJson("{\"data\":["
                + "{\"id\":\"a\",\"source\":\"https://video.xx.fbcdn.net/v/a.mp4?oh=1\",\"created_time\":\"2018-01-02T03:04:05+0000\"},"
                + "{\"id\":\"b\",\"created_time\":\"2018-01-02T03:04:05+0000\"},"
                + "{\"id\":\"c\",\"source\":\"https://www.youtube.com/embed/c.mp4\",\"created_time\":\"2018-01-02T03:04:05+0000\"},"
                + "{\"id\":\"d\",\"source\":\"https://video.xx.fbcdn.net/v/d.webm\",\"created_time\":\"2018-01-02T03:04:05+0000\"},"
                + "{\"id\":\"e\",\"source\":\"https://video.xx.fbcdn.net/v/e.mp4\",\"created_time\":\"2018-01-02T03:04:05-0700\"}],"
                + "\"paging\":{\"next\":\"http://127.0.0.1/v2.11/p/posts?access_token=t&limit=50&after=QUJD\"}}", FeedResponse.class)));
        vm.page = new Page();
        vm.page.id = "p";
        vm.loadFeed();
        assertTrue(Host.await(() -> vm.videos.getValue() != null));
        List<Feed> kept = vm.videos.getValue();
        assertEquals(2, kept.size());
        assertEquals("a", kept.get(0).id);
        // Post a's +0000 created_time is expected as 1514862245 seconds since the epoch, and post
        // e, with its -0700 offset, as 2000000000.
        assertEquals(1514862245L, kept.get(0).created_time_long_format);
        assertEquals(2000000000L, kept.get(1).created_time_long_format);
        // The cursor is taken from the after= parameter of paging.next, even though that URL
        // carries its own limit.
        assertEquals("QUJD", vm.nextCursor);

        // This response has cursors.after but no "next". The nextCursor is expected to be null, so
        // a bare cursor does not keep paging going.
        answers.add(Flowable.just(new Gson().fromJson("{\"data\":[],\"paging\":{\"cursors\":{\"after\":\"WFla\"}}}", FeedResponse.class)));
        vm.loadFeed();
        assertTrue(Host.await(() -> vm.videos.getValue() != kept));
        assertTrue(vm.videos.getValue().isEmpty());
        assertNull(vm.nextCursor);

        // A failed fetch must still publish a new, empty list rather than leaving the previous
        // value in place.
        answers.add(Flowable.error(new RuntimeException("offline")));
        List<Feed> before = vm.videos.getValue();
        vm.loadFeed();
        assertTrue(Host.await(() -> vm.videos.getValue() != before));
        assertTrue(vm.videos.getValue().isEmpty());
        // The limit is always 50 here. The third call sends null because the second response
        // cleared the cursor.
        assertEquals(Arrays.asList("p 50 null", "p 50 QUJD", "p 50 null"), requests);
    }
}
