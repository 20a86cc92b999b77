/*
 * Fetches posts for several pages in one request, keeps at most ten video posts per page, stamps
 * them with times and stores them through the feed DAO. Callers read the stored posts back as a
 * Flowable or as the DAO's latest single entry. deleteOldFeeds trims rows by their insert stamp.
 * The request, the filtering and the insert all run on the RxJava io scheduler. Results and errors
 * are only logged, so cacheFeedsForPages returns before anything is stored and gives callers no
 * completion signal.
 */
package com.tellarel.hotvideos.data.repository;

import android.util.Log;

import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.FeedResponse;
import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.network.ApiService;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZonedDateTime;

public class FeedCache {

    private static final String TAG = FeedCache.class.getSimpleName();

    private ApiService apiService;
    private AppDatabase database;
    private String accessToken;

    public FeedCache(ApiService apiService, AppDatabase database, String accessToken) {
        this.apiService = apiService;
        this.database = database;
        this.accessToken = accessToken;
    }

    /**
     * Exposes the DAO stream of stored posts; reading it never starts a network fetch.
     */
    public Flowable<List<Feed>> getCachedFeeds() {
        return database.getFeedDao().getAllFeeds();
    }

    public Feed getLatestFeed() {
        return database.getFeedDao().getLatestFeed();
    }

    public long[] insertFeeds(List<Feed> feeds) {
        return database.getFeedDao().insertFeeds(feeds);
    }

    /**
     * Joins the ids with a comma after each one, then cuts the last comma off below, so ids a and
     * b become "a,b".
     */
    public void cacheFeedsForPages(List<String> pagesId) {
        StringBuilder tempPagesId = new StringBuilder();

        for (String pageId : pagesId) {
            tempPagesId.append(pageId);
            tempPagesId.append(",");
        }

        String tempStrPagesId = tempPagesId.toString();

        // pagesId must hold at least one id: an empty list gives "" here, and substring(0, -1)
        // throws before any request is made.
        String pagesIdStr = tempStrPagesId.substring(0, tempStrPagesId.length() - 1);

        // The response is a map keyed by page id, with one FeedResponse per page, and the map step
        // below looks each page up in that map.
        apiService.getFeedFromMultiplePages(
                pagesIdStr,
                "name,source,message,full_picture,id,parent_id,created_time,likes.summary(true).limit(0),from{name, picture.type(large)},link",
                "20",
                accessToken)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(feedMap -> {
                    List<Feed> feeds = new ArrayList<>();
                    // Walks pagesId in the caller's order, so stored posts are grouped page by
                    // page; ids missing from the map are skipped.
                    for (int i = 0; i < pagesId.size(); i++) {
                        FeedResponse feedResponse = feedMap.get(pagesId.get(i));
                        if (feedResponse != null) {
                            List<Feed> feedFromResponse = new ArrayList<>();
                            for (int j = 0; j < feedResponse.data.size(); j++) {
                                // filter out non-video newsfeed
                                Feed feed = feedResponse.data.get(j);
                                // Keeps only posts whose source contains both ".mp4" and "fbcdn";
                                // posts with a null source are dropped.
                                if (feed.source != null && feed.source.contains(".mp4") && feed.source.contains("fbcdn")) {
                                    // ZonedDateTime.parse does not take the offset written as
                                    // +0000, so it is swapped for z, which the parser reads
                                    // case-insensitively as UTC.
                                    if(feed.created_time.contains("+0000"))
                                        feed.created_time_long_format = ZonedDateTime.parse(feed.created_time.replace("+0000", "z")).toEpochSecond();
                                    else
                                        // fixed fallback when the time isn't in UTC
                                        feed.created_time_long_format = 2000000000;
                                    // Every post in one response gets nearly the same stamp, the
                                    // moment it is mapped, not its post time.
                                    feed.inserted_time = Instant.now().getEpochSecond();
                                    feedFromResponse.add(feed);
                                }
                            }
                            // Caps each page at its first ten video posts in response order; for
                            // example, 14 matches keep items 0 to 9.
                            if (feedFromResponse.size() > 10) {
                                feeds.addAll(feedFromResponse.subList(0, 10));
                            } else {
                                feeds.addAll(feedFromResponse);
                            }

                        }
                    }
                    // The insert runs inside map on the io thread, and the returned row-id array
                    // only feeds the length in the success log.
                    return insertFeeds(feeds);
                })
                .subscribe(
                        longs -> Log.d(TAG, "add cached feeds successfully with total count: " + String.valueOf(longs.length)),
                        throwable -> Log.e(TAG, "error on loading or adding cached feed!, " + throwable)
                );
    }

    /**
     * Removes feeds whose inserted_time is below now minus 3 * 24 * 60 * 60 = 259200, on the same
     * scale Instant.now().getEpochSecond() returns.
     */
    public void deleteOldFeeds() {
        // For example, if now is 1,000,000 seconds, the cutoff is 1,000,000 - 259,200 = 740,800.
        long expired = Instant.now().getEpochSecond() - (3 * 24 * 60 * 60);
        database.getFeedDao().deleteInsertedBefore(expired);
    }
}
