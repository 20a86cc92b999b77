/*
 * Decides which jobs are due by adding each request's earliest start offset to its scheduled time
 * and comparing the sum with now. Fixed pauses around the job runs let startup work and job
 * results reach the screen. The screenshot is drawn at the decor view's laid-out size.
 */
package com.tellarel.hotvideos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.tellarel.hotvideos.ui.ActivityHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the app on its host, Robolectric, as a phone runs it. Starts the stand-in
 * server, launches the launcher activity from its launcher intent, runs the due jobs, prints the
 * screen's visible texts and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives the activity through create, start, resume and becoming visible, so its
        // views are laid out before the jobs run.
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class, launcher).setup().get();
        // The condition never holds, so this is a fixed three-second pause that keeps draining the
        // main looper while startup work on other threads finishes.
        Host.await(() -> false, 3000);
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            // Earliest start offset: interval minus flex for a periodic request (a 15-minute
            // interval with a 5-minute flex gives 10 minutes), and the start window for a one-off
            // request.
            long start = request.isPeriodic() ? request.getIntervalMs() - request.getFlexMs() : request.getStartMs();
            // A request scheduled at T with a 10-minute offset runs only once now is at T plus 10
            // minutes or later. Requests not yet due are left alone.
            if (request.getScheduledAt() + start <= System.currentTimeMillis()) {
                System.out.println("job " + request.getTag() + ": " + Host.runJob(request));
            }
        }
        Host.await(() -> false, 3000);
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + Host.visibleTexts(screen));
        // createBitmap throws if the decor view has a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream fails if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
