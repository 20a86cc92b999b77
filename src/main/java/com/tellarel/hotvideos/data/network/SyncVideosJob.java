/*
 * Caches feeds for a handful of pages in the background and offers two ways to schedule that work.
 * When auto sync is on, a run takes the cached pages, chooses up to five of them by the rules
 * below, and hands their ids to the feed cache. A run fails when auto sync is off or no pages are
 * cached. scheduleSyncJob sets an hourly run on a connected network, and runSyncJobNow queues one
 * run at once.
 */
package com.tellarel.hotvideos.data.network;

import android.util.Log;

import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncVideosJob extends Job {

    FeedCache videoRepository;

    PageRepository pageRepository;

    AppPreferences appSettings;

    @Override
    protected Result onRunJob(Params params) {
        ((App) getContext().getApplicationContext())
                .getAppComponent()
                .inject(this);

        Result result;

        if (appSettings.isAutoSyncData()) {
            List<String> starredPages = new ArrayList<>();
            List<String> chosenPages = new ArrayList<>();

            List<Page> pages = pageRepository.getCachedPages();
            // With five or more pages exactly five ids are chosen; with one to four pages all of
            // them are used.
            if (pages.size() >= 5) {
                // collect the starred pages
                for (Page page : pages) {
                    if (page.isStarred) {
                        starredPages.add(page.id);
                    }
                }

                if (starredPages.size() > 5) {
                    // random 5 starred pages
                    while (chosenPages.size() < 5) {
                        // Math.random() times the size, cast to int, gives an index from 0 to size
                        // minus 1; repeats are skipped, so the loop runs until five distinct ids
                        // are drawn.
                        String pageId = starredPages.get((int) (Math.random() * starredPages.size()));

                        if (!chosenPages.contains(pageId)) {
                            chosenPages.add(pageId);
                        }
                    }
                } else {
                    if (starredPages.size() == 0) {
                        // Ends once five distinct ids are drawn, which needs at least five
                        // different page ids in the list.
                        while (chosenPages.size() < 5) {
                            String randomId = pages.get((int) (Math.random() * pages.size())).id;

                            if (!chosenPages.contains(randomId)) {
                                chosenPages.add(randomId);
                            }
                        }
                    } else {
                        // Example: eight pages with two starred start as those two, then random
                        // draws over all eight fill the last three, skipping the starred ids if
                        // they come up again.
                        chosenPages.addAll(starredPages);

                        while (chosenPages.size() < 5) {
                            String randomId = pages.get((int) (Math.random() * pages.size())).id;

                            if (!chosenPages.contains(randomId)) {
                                chosenPages.add(randomId);
                            }
                        }
                    }
                }

                videoRepository.cacheFeedsForPages(chosenPages);

                result = Result.SUCCESS;
            } else if (pages.size() > 0) {
                for (Page page : pages) {
                    chosenPages.add(page.id);
                }

                videoRepository.cacheFeedsForPages(chosenPages);

                result = Result.SUCCESS;
            } else {
                result = Result.FAILURE;
            }
        } else {
            result = Result.FAILURE;
        }

        return result;
    }

    public static void scheduleSyncJob() {
        // The 60-minute interval has a 5-minute flex window, and setUpdateCurrent replaces an
        // existing job with the same tag instead of adding a second one.
        int jobId = new JobRequest.Builder("SyncVideosDataJob")
                .setPeriodic(TimeUnit.MINUTES.toMillis(60L),
                        TimeUnit.MINUTES.toMillis(5L))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build().schedule();

        Log.d("SyncVideosDataJob", "schedule sync data job: " + String.valueOf(jobId));
    }

    public static void runSyncJobNow() {
        // A one-off run under the same tag, with no network requirement set.
        int jobId = new JobRequest.Builder("SyncVideosDataJob")
                .startNow()
                .build().schedule();

        Log.d("SyncVideosDataJob", "run sync data job immediately: " + String.valueOf(jobId));
    }
}
