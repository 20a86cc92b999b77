/*
 * Periodic background job that notifies about the newest cached feed item only when notifications
 * are allowed, the item belongs to a starred page, its id differs from the last notified one and
 * the local hour is between 10 and 22. It injects its fields first and reads the last id from
 * AppPreferences. It then gets the latest feed from FeedCache and finds the page from the part of
 * the feed id before the underscore. It shares the last-notified keys and the notification id with
 * DailyNotificationJob, so neither job posts a video the other already announced.
 */
package com.tellarel.hotvideos.data.local;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.ui.ActivityHome;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalTime;

public class RegularNotificationJob extends com.evernote.android.job.Job {
    @Inject
    AppPreferences preferences;
    @Inject
    FeedCache feedRepository;
    @Inject
    PageRepository pageRepository;

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        ((App) getContext().getApplicationContext()).getAppComponent().inject(this);

        String lastVideoId = preferences.getLatestNotificationVideoId();

        Feed latestFeed = feedRepository.getLatestFeed();

        int currentHour = LocalTime.now().getHour();

        // An id such as "111_222" gives page id "111". Any other number of parts leaves page null
        // and isStarredPage false, so no notification is sent.
        String[] idParts = latestFeed.id.split("_");
        Page page = null;
        boolean isStarredPage = false;
        if (idParts.length == 2) {
            page = pageRepository.getPage(idParts[0]);
            // isStarredPage can be true only with a non-null page, which lets page be used below
            // without another null check.
            isStarredPage = page != null && page.isStarred;
        }

        // Only new videos of starred pages, between 10:00 and 22:59
        if (preferences.isAllowedNotification() && isStarredPage && !latestFeed.id.equalsIgnoreCase(lastVideoId)
                && currentHour >= 10 && currentHour <= 22) {
            preferences.setLatestNotificationVideoId(latestFeed.id);
            // The time is stored even though this job never reads it, because DailyNotificationJob
            // uses it for its four-hour gap.
            preferences.setLatestNotificationTime(Instant.now().getEpochSecond());

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getContext(), "general");
            mBuilder.setContentTitle(latestFeed.name);
            mBuilder.setContentText(latestFeed.message);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);

            mBuilder.setSmallIcon(R.drawable.ic_play_circle_outline);
            mBuilder.setAutoCancel(true);

            Intent intent = new Intent(getContext(), ActivityHome.class);
            intent.putExtra("NOTIFICATION_INTENT_VIDEO_EXTRA", latestFeed.id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            try {
                if (page.picture != null && page.picture.picture_data != null) {
                    mBuilder.setLargeIcon(Glide.with(getContext()).asBitmap().load(page.picture.picture_data.url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                }

                Bitmap fullPicture = Glide.with(getContext()).asBitmap().load(latestFeed.full_picture).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // Posting here depends on the big picture loading. The catch posts the
                // notification without it when a load fails or the wait is interrupted.
                if (fullPicture != null) {
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(fullPicture));
                    NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.notify(344, mBuilder.build());
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(344, mBuilder.build());
                }
            }
        }

        // Returns SUCCESS whether or not a notification was posted.
        return Result.SUCCESS;
    }

    public static void schedule() {
        // Runs every four hours with a 15-minute flex window, and only on a connected network.
        // setUpdateCurrent replaces an earlier request under this tag, so repeated schedule calls
        // keep a single job.
        int jobId = new JobRequest.Builder("RegularNotificationJob")
                .setPeriodic(TimeUnit.HOURS.toMillis(4L),
                        TimeUnit.MINUTES.toMillis(15L))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .build()
                .schedule();

        Log.d("RegularNotificationJob", "schedule regular notification job: " + jobId);
    }
}
