/*
 * Once-a-day background job that posts a notification for the newest cached feed item when its id
 * differs from the last notified one and more than four hours have passed. Each run first injects
 * its fields through the app component. It then compares against the id and time kept in
 * AppPreferences and loads the latest item from FeedCache. When the feed id splits into page and
 * post parts, it also loads the page from PageRepository for the large icon.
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
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.Instant;

public class DailyNotificationJob extends DailyJob {
    @Inject
    AppPreferences preferences;
    @Inject
    FeedCache feedRepository;
    @Inject
    PageRepository pageRepository;

    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(@NonNull Params params) {
        ((App) getContext().getApplicationContext()).getAppComponent().inject(this);

        String lastVideoId = preferences.getLatestNotificationVideoId();
        long lastNotificationTime = preferences.getLatestNotificationTime();
        long currentTime = Instant.now().getEpochSecond();
        // Worked case: last notified at 1,000 s and now at 15,400 s gives 14,400, which is not
        // greater than 14400, so nothing is posted; one second later it would be.
        long durationInSeconds = currentTime - lastNotificationTime;

        Feed latestFeed = feedRepository.getLatestFeed();

        // Notify only about a new video and at most once every four hours
        if (!latestFeed.id.equalsIgnoreCase(lastVideoId) && durationInSeconds > 14400L) {
            // Both values are saved before the notification is built, so a later failure in this
            // run still counts the video as notified.
            preferences.setLatestNotificationVideoId(latestFeed.id);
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
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extra, so tapping opens the home screen with the newest id.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            try {
                // An id such as "111_222" yields page id "111". An id with no underscore, or with
                // several, skips the large icon.
                String[] idParts = latestFeed.id.split("_");
                if (idParts.length == 2) {
                    Page page = pageRepository.getPage(idParts[0]);
                    if (page != null && page.picture != null && page.picture.picture_data != null) {
                        // submit().get() blocks the job thread until the image loads. A failed
                        // load throws ExecutionException, which the catch handles.
                        mBuilder.setLargeIcon(Glide.with(getContext()).asBitmap().load(page.picture.picture_data.url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get());
                    }
                }

                Bitmap fullPicture = Glide.with(getContext()).asBitmap().load(latestFeed.full_picture).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                if (fullPicture != null) {
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(fullPicture));
                    NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Notification id 344 is also used by RegularNotificationJob, so a new
                        // post replaces the earlier one.
                        notificationManager.notify(344, mBuilder.build());
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                // Reached when either image fails or the wait is interrupted, and the notification
                // is posted without the big picture.
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(344, mBuilder.build());
                }
            }
        }
        return DailyJobResult.SUCCESS;
    }

    public static void schedule() {
        // The offsets are measured from midnight, so the job runs once a day between 07:00 and
        // 10:00. setUpdateCurrent replaces an earlier request with this tag.
        int jobId = DailyJob.schedule(new JobRequest.Builder("DailyNotificationJob")
                .setUpdateCurrent(true),
                TimeUnit.HOURS.toMillis(7L),
                TimeUnit.HOURS.toMillis(10L));

        Log.d("DailyNotificationJob", "schedule daily notification new video job: " + jobId);
    }
}
