/*
 * Posts a notification about the newest cached feed item when the user allows notifications. A
 * background job injects its repositories, reads the latest feed, and builds a notification whose
 * tap reopens ActivityHome with the feed id as an extra. It then loads the owning page's picture
 * as the large icon and the feed's full picture, blocking until each finishes, and draws a play
 * icon on the picture for the expanded view. If either load fails, the notification is posted as
 * text only.
 */
package com.tellarel.hotvideos.data.network;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.ui.ActivityHome;
import com.evernote.android.job.Job;

import java.util.concurrent.ExecutionException;

/**
 * The three fields stay package-private because NotificationJobInjector assigns them directly;
 * they are null until onRunJob injects them.
 */
public class NotificationJob extends Job {

    FeedCache videoRepository;

    PageRepository pageRepository;

    AppPreferences appSettings;

    @Override
    protected Result onRunJob(Params params) {
        ((App) getContext().getApplicationContext())
                .getAppComponent()
                .inject(this);

        Feed feed = videoRepository.getLatestFeed();

        if (appSettings.isAllowedNotification()) {
            // "general" is the notification channel id, used on Android versions that group
            // notifications into channels.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "general");
            builder.setContentTitle(feed.name);
            builder.setContentText(feed.message);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setSmallIcon(R.drawable.ic_play_circle_outline);
            builder.setAutoCancel(true);

            Intent intent = new Intent(getContext(), ActivityHome.class);
            // ActivityHome.onNewIntent looks up this exact key, so both sides must change
            // together.
            intent.putExtra("NOTIFICATION_INTENT_VIDEO_EXTRA",
                    feed.id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses the same
            // PendingIntent and overwrites its extra, so a tap opens the most recent feed id.
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(),
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            try {
                // A feed id such as "123_456" splits into ["123", "456"], and "123" is looked up
                // as the page; an id with no underscore, or with more than one, skips the large
                // icon.
                String[] parts = feed.id.split("_");
                if (parts.length == 2) {
                    Page page = pageRepository.getPage(parts[0]);
                    if (page != null && page.picture != null && page.picture.picture_data != null) {
                        // get() blocks this worker thread until Glide finishes; a failed load
                        // throws ExecutionException, which also skips the feed picture below.
                        Bitmap bmp = Glide.with(getContext())
                                .asBitmap()
                                .load(page.picture.picture_data.url)
                                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                        builder.setLargeIcon(bmp);
                    }
                }

                Bitmap bitmap = Glide.with(getContext())
                        .asBitmap()
                        .load(feed.full_picture)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                if (bitmap != null) {
                    // the loaded bitmap may be immutable,
                    // so we draw on a mutable copy
                    Bitmap pictureCopy = Bitmap.createBitmap(bitmap);
                    // copy with true returns a mutable bitmap the canvas can draw into; ARGB_4444
                    // uses two bytes per pixel instead of four.
                    Bitmap resultBitmap = pictureCopy.copy(Bitmap.Config.ARGB_4444, true);

                    Canvas canvas = new Canvas(resultBitmap);

                    Drawable playIcon = ContextCompat.getDrawable(getContext(), R.drawable.notification_lage_icon);
                    if (playIcon != null) {
                        int width = playIcon.getIntrinsicWidth();
                        int height = playIcon.getIntrinsicHeight();
                        Bitmap overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                        // render the play icon into the overlay bitmap
                        Canvas overlayCanvas = new Canvas(overlayBitmap);
                        playIcon.setBounds(0, 0, width, height);
                        playIcon.draw(overlayCanvas);

                        // draw the play icon onto the picture
                        canvas.drawBitmap(overlayBitmap, resultBitmap.getWidth() / 2, resultBitmap.getHeight() / 2, null);

                        canvas.save();

                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(resultBitmap));

                        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // Both post paths use id 344, so each run replaces the previous
                            // notification instead of adding another.
                            notificationManager.notify(344, builder.build());
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                // The fallback posts the text, plus the large icon if it had loaded before the
                // failure.
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.notify(344, builder.build());
                }
            }
        }

        // The job reports success whether or not a notification was posted.
        return Result.SUCCESS;
    }
}
