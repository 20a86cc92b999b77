/*
 * Seeds the cached-feed database with three feeds of chosen ages and checks how the Discover list
 * in ActivityHome shows them, then checks pull-to-refresh. Rows are read through row(), which
 * scrolls and waits until the holder is bound, and assertRow() compares the name, age and message
 * texts. feed() builds each row's data and gives an author picture only to feeds that have a name.
 */
package com.tellarel.hotvideos.ui;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.FeedAuthor;
import com.tellarel.hotvideos.data.model.Picture;
import com.tellarel.hotvideos.data.model.PictureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {

    @Test
    public void discoverListsCachedFeedsNewestFirstAndRefreshSyncsOncePerMinute() {
        Host.startServer();
        JobManager.instance().cancelAll();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_FIRST_TIME_STATE", false).commit();
        long now = System.currentTimeMillis() / 1000;
        // The ages make the newest-first order Beta, Alpha, then the feed with neither name nor
        // message. The extra 30 seconds keep each age just past the whole hours or days checked
        // below.
        List<Feed> feeds = Arrays.asList(feed("a", "Alpha title", "Alpha message", now - 5 * 3600 - 30),
                feed("b", null, "Beta message", now - 80 * 60), feed("c", null, null, now - 3 * 86400 - 30));
        // The database is opened under the file name whose rows the activity then lists.
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "cachedFeedDatabase").build();
        // Inserts on the io scheduler and blocks until the insert is done, which keeps database
        // work off the test thread.
        Single.fromCallable(() -> db.getFeedDao().insertFeeds(feeds)).subscribeOn(Schedulers.io()).blockingGet();

        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvDiscovery);
        assertTrue(Host.await(() -> list.getAdapter().getItemCount() == 3));
        // A feed without a name shows its message as the name, and 80 minutes reads as about 1
        // hour.
        assertRow(row(list, 0), "Beta message", "about 1 hour ago", "Beta message");
        assertRow(row(list, 1), "Alpha title", "5 hours ago", "Alpha message");
        // With neither name nor message, the row falls back to placeholder texts.
        assertRow(row(list, 2), "No title", "3 days ago", "No description");
        // Only feeds built with a name get an author picture, so only that row leaves a non-null
        // tag on its picture view.
        assertNotNull(pagePictureRequest(row(list, 1)));
        assertNull(pagePictureRequest(row(list, 2)));

        FragmentDiscoveryFeed discover = (FragmentDiscoveryFeed) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentDiscoveryFeed).findFirst().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
        // The first refresh shows the spinner. The second, within the same minute, schedules no
        // further job, which leaves a single SyncVideosDataJob request.
        discover.refreshFeed();
        assertTrue(swipe.isRefreshing());
        discover.refreshFeed();
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("SyncVideosDataJob").size());
        // The spinner must stop within 6000 ms.
        assertTrue(Host.await(() -> !swipe.isRefreshing(), 6000));
    }

    private static View row(RecyclerView list, int position) {
        // The row may not be bound right after the scroll, so the holder is polled before it is
        // used.
        list.scrollToPosition(position);
        Host.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Object pagePictureRequest(View row) {
        return row.findViewById(R.id.imvPagePicture).getTag();
    }

    private static void assertRow(View row, String name, String timeAgo, String message) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals(timeAgo, ((TextView) row.findViewById(R.id.tvTimeAgo)).getText().toString());
        assertEquals(message, ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
    }

    private static Feed feed(String id, String name, String message, long created) {
        Feed feed = new Feed();
        feed.id = id;
        feed.name = name;
        feed.message = message;
        feed.source = "https://video.xx.fbcdn.net/v/" + id + ".mp4";
        feed.created_time_long_format = created;
        feed.inserted_time = created;
        if (name != null) {
            feed.from = new FeedAuthor();
            feed.from.from_picture = new Picture();
            feed.from.from_picture.picture_data = new PictureData();
            // The picture URL points at the server whose base address the system property holds.
            feed.from.from_picture.picture_data.url = System.getProperty("hotvideos.graph.url") + "page.jpg";
        }
        return feed;
    }
}
