/*
 * Runs a background job that deletes old cached feeds: schedule registers a periodic request, and
 * onRunJob injects feedCache when the job fires, then calls deleteOldFeeds.
 */
package com.tellarel.hotvideos.data.local;

import android.util.Log;

import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

public class RemoveCachedFeedJob extends Job {
    FeedCache feedCache;

    /**
     * Asks for a run about every 24 hours within a 15-minute flex window, only while charging.
     * setUpdateCurrent replaces a pending request with the same tag, so repeated calls keep a
     * single job.
     */
    public static void schedule() {
        int jobId = new JobRequest.Builder("RemoveCachedFeedJob")
                .setPeriodic(TimeUnit.HOURS.toMillis(24), TimeUnit.MINUTES.toMillis(15))
                .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                .setRequiresCharging(true)
                .setUpdateCurrent(true)
                .build().schedule();
        Log.d("RemoveCachedFeedJob", "schedule remove cached feed job: " + jobId);
    }

    @Override
    protected Result onRunJob(Params params) {
        ((App) getContext().getApplicationContext()).getAppComponent().inject(this);
        feedCache.deleteOldFeeds();
        return Result.SUCCESS;
    }
}
