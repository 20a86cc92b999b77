/*
 * Maps the tag of a scheduled android-job job to a new job instance; JobManager calls create
 * whenever it needs to run a job with one of these tags.
 */
package com.tellarel.hotvideos;

import com.tellarel.hotvideos.data.local.DailyNotificationJob;
import com.tellarel.hotvideos.data.local.RegularNotificationJob;
import com.tellarel.hotvideos.data.local.RemoveCachedFeedJob;
import com.tellarel.hotvideos.data.network.NotificationJob;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/*
 * Initiate android-job workers
 * */

public class VideoJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {

        // Tags are compared exactly and must match the tags used when the jobs were scheduled;
        // MockNotificationJob yields a NotificationJob.
        switch (tag) {
            case "SyncVideosDataJob": {
                return new SyncVideosJob();
            }
            case "MockNotificationJob": {
                return new NotificationJob();
            }
            case "RemoveCachedFeedJob": {
                return new RemoveCachedFeedJob();
            }
            case "DailyNotificationJob": {
                return new DailyNotificationJob();
            }
            case "RegularNotificationJob": {
                return new RegularNotificationJob();
            }
            default: {
                // Null tells JobManager that this creator has no job for the tag.
                return null;
            }
        }

    }
}
