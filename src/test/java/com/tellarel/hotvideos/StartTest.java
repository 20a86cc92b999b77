package com.tellarel.hotvideos;

import android.support.v7.widget.RecyclerView;

import com.evernote.android.job.JobManager;
import com.tellarel.hotvideos.ui.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.startServer();
    }

    @Test
    public void firstRunShowsSetupWithInitialPages() {
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvSuggestPages);
        assertTrue(Host.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4));
        assertEquals(4, JobManager.instance().getAllJobRequests().size());
        System.out.println(Host.visibleTexts(activity.getWindow().getDecorView()));
    }
}
