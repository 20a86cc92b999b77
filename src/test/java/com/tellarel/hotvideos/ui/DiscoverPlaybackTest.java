/*
 * Drives playback in ActivityHome's Discover list through clicks on row views and checks the
 * fragment's shared SimpleExoPlayer: which media path it holds, whether it plays, and what the row
 * shows. Before each test the page is cached and the sync job is run. launch() builds the
 * activity, keeps its controller for teardown and waits for nine rows. The main looper's clock
 * moves only through frame(), click() and the polls, so timed behaviour such as playing to the end
 * or pausing when scrolled away is stepped explicitly.
 */
package com.tellarel.hotvideos.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.di.component.CoreComponent;
import com.tellarel.hotvideos.ui.adapter.FeedAdapter;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverPlaybackTest {
    /**
     * These are the path prefixes of the normal and HD media. Tests append a row's suffix, such as
     * 18_n.mp4 or 18_hd.mp4, and compare the result with the player's URI path.
     */
    private static final String VIDEO = "/fbcdn/video/v/t42.1790-2/1000000000010", HD = "/fbcdn/video/v/t42.9040-2/1000000000010";
    /**
     * Every controller that launch() creates is kept here, so teardown can pause, stop and destroy
     * each one after the test.
     */
    private final List<ActivityController<ActivityHome>> launched = new ArrayList<>();

    @Before
    public void cacheFeed() throws Exception {
        // ButterKnife's click debounce is static: a click an earlier test left pending would swallow the first one here
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The field is static, so null is passed as the receiver.
        debounce.set(null, true);
        Host.startServer();
        App app = (App) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_FIRST_TIME_STATE", false).commit();
        CoreComponent core = app.getAppComponent();
        core.getPageRepository().fetchAndCachePages(Collections.singletonList("1830000000000001"), null);
        assertTrue(Host.await(() -> core.getPageRepository().getAllPages().blockingFirst().size() == 1));
        // Clears requests left by earlier tests before the sync job is scheduled and then run by
        // its tag.
        JobManager.instance().cancelAll();
        SyncVideosJob.runSyncJobNow();
        assertEquals(Job.Result.SUCCESS, Host.runJob("SyncVideosDataJob"));
    }

    @After
    public void close() {
        for (ActivityController<ActivityHome> c : launched) c.pause().stop().destroy();
    }

    private FragmentDiscoveryFeed launch() {
        ActivityController<ActivityHome> c = Robolectric.buildActivity(ActivityHome.class).setup();
        launched.add(c);
        FragmentDiscoveryFeed f = (FragmentDiscoveryFeed) c.get().getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof FragmentDiscoveryFeed).findFirst().get();
        assertTrue(Host.await(() -> f.adapter.getItemCount() == 9));
        return f;
    }

    private static void frame(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static View row(FragmentDiscoveryFeed f, int position) {
        // Lets pending layout after a scroll run first. If the position is still not laid out, the
        // lookup returns null and the call fails.
        frame(20);
        return f.rvDiscovery.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View row, int id) {
        // performClick returns false when no listener handled the click, which fails the test;
        // idling afterwards runs what the click posted.
        assertTrue(row.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String uri(SimpleExoPlayer p) {
        // Only the path is compared, so the server's host and port do not affect the checks.
        return p.getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    private static boolean shows(FragmentDiscoveryFeed f, String text) {
        // Polls for up to 3000 ms for the text anywhere visible in the window.
        return Host.await(() -> Host.visibleTexts(f.getActivity().getWindow().getDecorView()).contains(text), 3000);
    }

    /** Plays on the host's clock until the shared player reaches the state. */
    private static boolean playsUntil(SimpleExoPlayer p, int state) {
        return Host.await(() -> {
            // Each poll advances the clock by 100 ms, which is what moves the media forward.
            frame(100);
            return p.getPlaybackState() == state;
        });
    }

    /** The app's own listener on the shared player, for a 403 answer that the stand-in server never gives. */
    private static Player.EventListener listener(FragmentDiscoveryFeed f) throws Exception {
        Field field = FeedAdapter.class.getDeclaredField("playerListener");
        field.setAccessible(true);
        // Reads the private field from this fragment's own adapter instance.
        return (Player.EventListener) field.get(f.adapter);
    }

    private static void forbidden(FragmentDiscoveryFeed f) throws Exception {
        // The error names the current media URI and reaches the app's listener directly, without
        // the player itself failing.
        Uri uri = f.player.getCurrentMediaItem().playbackProperties.uri;
        listener(f).onPlayerError(ExoPlaybackException.createForSource(new HttpDataSource.InvalidResponseCodeException(
                403, "Forbidden", Collections.emptyMap(), new DataSpec(uri), new byte[0])));
    }

    @Test
    public void tapPlaysTheRowAndItsControlsWork() {
        FragmentDiscoveryFeed f = launch();
        SimpleExoPlayer p = f.player;
        // Scrolls first so that row 1 is laid out when row() looks it up.
        f.rvDiscovery.scrollToPosition(1);
        View first = row(f, 1);
        click(first, R.id.playerLayout);
        assertEquals(VIDEO + "18_n.mp4", uri(p));
        assertTrue(p.getPlayWhenReady());
        assertTrue(Host.await(p::isLoading));
        // The tapped row's PlayerView is given the shared player.
        assertSame(p, ((PlayerView) first.findViewById(R.id.simplePlayerView)).getPlayer());
        // The pause/play control toggles playWhenReady without changing the media.
        click(first, R.id.imvPausePlay);
        assertFalse(p.getPlayWhenReady());
        click(first, R.id.imvPausePlay);
        assertTrue(p.getPlayWhenReady());
        p.seekTo(4000);
        click(first, R.id.flHD);
        // The switch to HD happens asynchronously, so the new path is polled for, and the 4 s
        // position set before it must carry over.
        assertTrue(Host.await(() -> uri(p).equals(HD + "18_hd.mp4")));
        assertEquals(4000, p.getCurrentPosition(), 100); // the player plays on while clicks run
        assertTrue(p.getPlayWhenReady());

        f.layoutManager.scrollToPositionWithOffset(2, 150);
        click(row(f, 2), R.id.playerLayout);
        // Tapping another row moves the shared player there. The previous row returns to its idle
        // look, with the play icon and picture shown and its PlayerView detached.
        assertEquals(VIDEO + "32_n.mp4", uri(p));
        assertTrue(Host.await(() -> row(f, 1).findViewById(R.id.imvPlay).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, row(f, 1).findViewById(R.id.imvFeedPicture).getVisibility());
        assertNull(((PlayerView) row(f, 1).findViewById(R.id.simplePlayerView)).getPlayer());
        // Row 2 has no HD source, so the HD button shows a message and the normal source keeps
        // playing.
        click(row(f, 2), R.id.flHD);
        assertTrue(shows(f, "HD source not found!"));
        assertEquals(VIDEO + "32_n.mp4", uri(p));
        assertTrue(p.getPlayWhenReady());

        f.rvDiscovery.scrollToPosition(6);
        frame(300);
        // With the playing row scrolled far off and 300 ms of looper time run, the player is
        // paused.
        assertFalse(p.getPlayWhenReady());
    }

    @Test
    public void autoHdPlaysTheHdSourceOrTheSourceWhenThereIsNone() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_auto_play_in_hd", true).commit();
        FragmentDiscoveryFeed f = launch();
        click(row(f, 0), R.id.playerLayout);
        assertTrue(Host.await(() -> f.player.getCurrentMediaItem() != null && uri(f.player).equals(HD + "11_hd.mp4")));
        assertTrue(f.player.getPlayWhenReady());
        // With auto HD on, the HD button is hidden on the playing row.
        assertEquals(View.GONE, row(f, 0).findViewById(R.id.flHD).getVisibility());
        f.rvDiscovery.scrollToPosition(2);
        click(row(f, 2), R.id.playerLayout);
        // Row 2 has no HD source, so auto HD falls back to the normal path.
        assertTrue(Host.await(() -> uri(f.player).equals(VIDEO + "32_n.mp4")));
    }

    @Test
    public void autoHdPlaysTheSourceWhenTheVideoPageCannotBeFetched() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_auto_play_in_hd", true).commit();
        String pages = System.getProperty("hotvideos.video.url");
        System.setProperty("hotvideos.video.url", pages + "gone/"); // the server has no video pages there
        FragmentDiscoveryFeed f;
        try {
            f = launch();
        } finally {
            // Restored even if launch fails, so later tests see the real address. The click comes
            // after this restore, yet playback still takes the normal path, so what decides it
            // happens during launch.
            System.setProperty("hotvideos.video.url", pages);
        }
        click(row(f, 0), R.id.playerLayout);
        assertTrue(Host.await(() -> f.player.getCurrentMediaItem() != null && uri(f.player).equals(VIDEO + "11_n.mp4")));
        assertTrue(f.player.getPlayWhenReady());
    }

    @Test
    public void endShowsReplayAndA403RetriesTheSdSourceOnce() throws Exception {
        FragmentDiscoveryFeed f = launch();
        SimpleExoPlayer p = f.player;
        View row = row(f, 0);
        click(row, R.id.playerLayout);
        // Plays on the looper's clock until ready, at which point the feed picture over the player
        // is hidden.
        assertTrue(playsUntil(p, Player.STATE_READY));
        assertEquals(View.GONE, row.findViewById(R.id.imvFeedPicture).getVisibility());
        // Playing to the end shows the end overlay.
        assertTrue(playsUntil(p, Player.STATE_ENDED));
        assertEquals(View.VISIBLE, row.findViewById(R.id.flEnd).getVisibility());
        // Paused first, so that playWhenReady being true afterwards can only come from the replay
        // click.
        p.setPlayWhenReady(false);
        click(row, R.id.tvReplay);
        // Replay hides the overlay, starts again from 0 and plays.
        assertEquals(View.GONE, row.findViewById(R.id.flEnd).getVisibility());
        assertEquals(0, p.getCurrentPosition(), 100);
        assertTrue(p.getPlayWhenReady());

        // The first 403 swaps the media to the SD path and keeps playing.
        forbidden(f);
        assertTrue(Host.await(() -> uri(p).equals(VIDEO + "11_sd.mp4")));
        assertTrue(p.getPlayWhenReady());
        // A second 403 on the SD path gives up: the message shows and the path stays SD, so the
        // retry happens only once.
        forbidden(f);
        assertTrue(shows(f, "This video cannot be played."));
        assertEquals(VIDEO + "11_sd.mp4", uri(p));
    }

    @Test
    public void shareButtonsOpenTheirTargetsWithTheLink() {
        FragmentDiscoveryFeed f = launch();
        // This is the link expected for row 3; row 0's link later differs only in the video id.
        String link = "https://www.facebook.com/1830000000000001/videos/100000000001039/";
        f.rvDiscovery.scrollToPosition(3);
        View row = row(f, 3);
        // The messenger button stays hidden while its package is not installed.
        assertEquals(View.GONE, row.findViewById(R.id.imvMessengerShare).getVisibility());
        click(row, R.id.imvMoreShare);
        // The more-share button starts a chooser that wraps an ACTION_SEND with the link as its
        // text.
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        click(row, R.id.imvTwitterShare);
        Uri tweet = shadowOf(f.getActivity()).getNextStartedActivity().getData();
        assertEquals("twitter.com", tweet.getHost());
        // The text parameter is the title, a newline, the message and a trailing newline, and the
        // link is passed separately as url.
        assertEquals("Office chair olympics\nFriday afternoon at the office..\n", tweet.getQueryParameter("text"));
        assertEquals(link, tweet.getQueryParameter("url"));
        click(row, R.id.imvFbShare);
        Uri sharer = shadowOf(f.getActivity()).getNextStartedActivity().getData();
        // The sharer URI carries the link in the u parameter.
        assertEquals("/sharer/sharer.php", sharer.getPath());
        assertEquals(link, sharer.getQueryParameter("u"));

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        // The package is installed in the shadow package manager, and the activity launched after
        // this shows the button on its rows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        FragmentDiscoveryFeed again = launch();
        View first = row(again, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.imvMessengerShare).getVisibility());
        click(first, R.id.imvMessengerShare);
        Intent sent = shadowOf(again.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent is aimed at that package and carries row 0's link.
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("https://www.facebook.com/1830000000000001/videos/100000000001011/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationTapOpensDiscoverAndPlaysTheVideo() {
        FragmentDiscoveryFeed f = launch();
        ActivityHome home = (ActivityHome) f.getActivity();
        // Opens settings and search and moves the pager to its second page, so that the
        // notification intent can be seen to undo all three.
        assertTrue(home.findViewById(R.id.flSetting).performClick());
        frame(20);
        assertTrue(home.findViewById(R.id.flSearch).performClick());
        frame(20);
        home.homeViewPager.setCurrentItem(1);
        assertNotNull(home.getFragmentManager().findFragmentByTag("SettingsFragment"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("FragmentSearch"));

        ActivityController<ActivityHome> c = launched.get(0);
        // Delivers the notification's intent to the running activity as a new intent between pause
        // and resume. The extra joins the page id and a video id with an underscore.
        c.pause().newIntent(new Intent(home, ActivityHome.class)
                .putExtra("NOTIFICATION_INTENT_VIDEO_EXTRA", "1830000000000001_100000000001053")).resume();
        assertTrue(Host.await(() -> f.player.getCurrentMediaItem() != null));
        // The row for that video plays, the pager returns to the first page, and the list scrolls
        // so that row 4 is the first visible. Both extra fragments are removed.
        assertEquals(VIDEO + "53_n.mp4", uri(f.player));
        assertTrue(f.player.getPlayWhenReady());
        assertTrue(Host.await(f.player::isLoading));
        assertEquals(0, home.homeViewPager.getCurrentItem());
        assertEquals(4, f.layoutManager.findFirstVisibleItemPosition());
        assertNull(home.getFragmentManager().findFragmentByTag("SettingsFragment"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("FragmentSearch"));

        // the Discover tab that a recreated activity restores takes the next notification
        ActivityHome turned = c.recreate().get();
        FragmentDiscoveryFeed restored = (FragmentDiscoveryFeed) turned.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof FragmentDiscoveryFeed).findFirst().get();
        // The restored fragment reloads its nine rows before the next intent arrives.
        assertTrue(Host.await(() -> restored.adapter.getItemCount() == 9));
        // Goes through the same controller, which now holds the recreated activity.
        c.pause().newIntent(new Intent(turned, ActivityHome.class)
                .putExtra("NOTIFICATION_INTENT_VIDEO_EXTRA", "1830000000000001_100000000001039")).resume();
        assertTrue(Host.await(() -> restored.player.getCurrentMediaItem() != null && uri(restored.player).equals(VIDEO + "39_n.mp4")));
    }

    @Test
    public void backAsksForARatingAtTheTopUntilRateIsChosen() {
        FragmentDiscoveryFeed f = launch();
        ActivityHome home = (ActivityHome) f.getActivity();
        f.rvDiscovery.scrollToPosition(3);
        click(row(f, 3), R.id.playerLayout);
        // The first back while a row plays pauses the player and, over the next second, scrolls
        // the list to the top, without a dialog and without finishing.
        home.onBackPressed();
        assertFalse(f.player.getPlayWhenReady());
        assertNull(ShadowDialog.getLatestDialog());
        frame(1000);
        assertEquals(0, f.layoutManager.findFirstVisibleItemPosition());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Back at the top asks for a rating. Leaving the dialog with the back key dismisses it and
        // finishes the activity, and because rate was not chosen, the next launch asks again.
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        asked.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(asked.isShowing());
        assertTrue(home.isFinishing());

        ActivityHome next = (ActivityHome) launch().getActivity();
        next.onBackPressed();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new activity shows a new dialog rather than the earlier one.
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        // Choosing rate opens the store page and keeps the activity open; the next back then
        // finishes it without asking.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.tellarel.hotvideos", market.getDataString());
        assertFalse(next.isFinishing());
        next.onBackPressed();
        assertTrue(next.isFinishing());

        // Once rate has been chosen, a later launch finishes on the first back and shows no new
        // dialog, so the latest dialog is still the earlier one.
        ActivityHome later = (ActivityHome) launch().getActivity();
        later.onBackPressed();
        assertTrue(later.isFinishing());
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
