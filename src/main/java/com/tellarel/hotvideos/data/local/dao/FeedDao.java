/*
 * Feed storage operations: batch insert returning row ids, delete by insert time, observe all,
 * fetch latest.
 */
package com.tellarel.hotvideos.data.local.dao;

import com.tellarel.hotvideos.data.model.Feed;

import io.reactivex.Flowable;

import java.util.List;

public interface FeedDao {

    long[] insertFeeds(List<Feed> feeds);

    int deleteInsertedBefore(long cutoffTime);

    Flowable<List<Feed>> getAllFeeds();

    Feed getLatestFeed();
}
