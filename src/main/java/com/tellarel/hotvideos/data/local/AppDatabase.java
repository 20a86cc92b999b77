/*
 * Declares the Room database as an abstract class whose three abstract getters hand out the data
 * access objects for feeds, pages and recent searches.
 */
package com.tellarel.hotvideos.data.local;

import android.arch.persistence.room.RoomDatabase;

import com.tellarel.hotvideos.data.local.dao.FeedDao;
import com.tellarel.hotvideos.data.local.dao.PageDao;
import com.tellarel.hotvideos.data.local.dao.RecentPageDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FeedDao getFeedDao();

    public abstract PageDao getPageDao();

    public abstract RecentPageDao getRecentPageDao();
}
