/*
 * Test support shared by the Robolectric tests and the start class. Tests wait for asynchronous
 * work by polling a condition while the main looper is drained. Jobs are run by id, by request or
 * by tag through the same proxy path, and each one executes on its own thread while the test
 * thread keeps draining the looper.
 */
package com.tellarel.hotvideos;

import android.app.Service;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.tellarel.hotvideos.stub.GraphStandInServer;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The phone's part for the tests and the start: server, looper, due jobs, what the screen shows. */
public final class Host {

    /**
     * Static, so one server serves every test in the JVM. startServer starts it on the first call
     * and reuses it on every later call.
     */
    private static GraphStandInServer server;

    public static void startServer() {
        if (server == null) {
            server = GraphStandInServer.start();
        }
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static boolean await(BooleanSupplier condition) {
        return await(condition, 10000);
    }

    public static boolean await(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, so time spent idling the looper counts against it. If
        // millis is zero or negative, the loop never runs and false is returned without idling.
        // Calls like await(() -> false, 300) use this as a fixed pause that keeps draining the
        // looper for about that long.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks now due on the main looper, so work that background threads posted to
            // the main thread gets executed between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Leaves background threads time between polls. An interrupt ends the wait with
                // false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs a scheduled job the way the OS would: through android-job's own proxy, on a worker thread. */
    public static Job.Result runJob(int jobId) {
        // Robolectric builds and creates the service. Here it only supplies the Context that the
        // proxy needs.
        Service service = Robolectric.setupService(PlatformJobService.class);
        JobProxy.Common common = new JobProxy.Common(service, new JobCat("Host"), jobId);
        JobRequest request = common.getPendingRequest(true, true);
        // The job runs off the main thread, while await below keeps the main looper turning, so a
        // job that waits on main-thread work can still finish.
        FutureTask<Job.Result> task = new FutureTask<>(() -> common.executeJobRequest(request, null));
        new Thread(task).start();
        // Waits up to 20 s. If the job is still running after that, task.get blocks until it ends.
        await(task::isDone, 20000);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            // An exception thrown by the job arrives as ExecutionException and fails the caller
            // here.
            throw new IllegalStateException(e);
        }
    }

    public static Job.Result runJob(JobRequest request) {
        return runJob(request.getJobId());
    }

    public static Job.Result runJob(String tag) {
        // Takes the first request for the tag in the set's iteration order. With no request for
        // that tag, next throws NoSuchElementException.
        return runJob(JobManager.instance().getAllJobRequestsForTag(tag).iterator().next());
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false if this view or any ancestor is not visible, or if the view is not
        // attached. Such a view adds nothing, and neither do its children.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are skipped. Texts are collected depth first, a view's own text before its
        // children's, with children in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
