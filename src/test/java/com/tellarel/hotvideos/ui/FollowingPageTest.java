/*
 * Checks the Following tab of ActivityHome: cached pages listed with starred ones first, star
 * state kept across a new activity, the login card sliding with scrolling and closing, and a row
 * opening that page's feed. Pages are cached through the application's PageRepository before the
 * activity is built. Reads from that repository go through background, and UI changes are awaited
 * with until, which advances the main looper between checks. Row contents are read by rows, which
 * returns one entry per adapter item.
 */
package com.tellarel.hotvideos.ui;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.repository.PageRepository;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowingPageTest {
    /**
     * Names the list shows for id(1) to id(4), in that cache order.
     */
    private static final String P1 = "Daily Dose of Laughs", P2 = "Kitchen Hacks Studio", P3 = "Wild Planet Clips", P4 = "Street Football Skills";
    private App app;
    private PageRepository repository;

    @Before
    public void setUp() {
        Host.startServer();
        AccessToken.setCurrentAccessToken(null);
        app = (App) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_FIRST_TIME_STATE", false).commit();
        // Taken from the app component, so pages cached here are the ones the activity lists.
        repository = app.getAppComponent().getPageRepository();
    }

    /**
     * Polls the condition through Host.await, letting the paused main looper run 20 ms of posted
     * work before each check.
     */
    private static boolean until(BooleanSupplier condition) {
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Runs a repository call on an io thread and blocks until it returns its value.
     */
    private static <T> T background(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Appends one digit to a fixed prefix, so id(3) is "1830000000000003". Only n from 0 to 9
     * yields 16 characters.
     */
    private static String id(int n) {
        return "183000000000000" + n;
    }

    /**
     * Sets up the activity, clicks tab index 1 to show the Following list, and returns its
     * RecyclerView.
     */
    private RecyclerView openFollowing(ActivityController<ActivityHome> controller) {
        ActivityHome activity = controller.setup().get();
        ((SmartTabLayout) activity.findViewById(R.id.viewPagerTab)).getTabAt(1).performClick();
        return activity.findViewById(R.id.rvPage);
    }

    private List<String> rows(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            // A position with no bound view holder, such as one scrolled off screen, adds null.
            // The list size therefore always equals the item count.
            names.add(vh == null ? null : ((TextView) vh.itemView.findViewById(R.id.tvPageName)).getText().toString());
        }
        return names;
    }

    private void clickStar(RecyclerView rv, int position) {
        // Needs a bound view holder at that position; otherwise findViewHolderForAdapterPosition
        // returns null and the click throws.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.flStar).performClick();
    }

    @Test
    public void followingListsCachedPagesStarsOpensPageAndHandlesLoginCard() {
        // Caches eight pages by id and passes null as the second argument.
        repository.fetchAndCachePages(Arrays.asList(id(1), id(2), id(3), id(4), id(5), id(6), id(7), id(8)), null);
        assertTrue(until(() -> background(() -> repository.getCachedPages().size()) == 8));
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class);
        RecyclerView rv = openFollowing(controller);
        assertTrue(until(() -> rows(rv).size() == 8 && P1.equals(rows(rv).get(0))));

        // Starring the third row (P3) moves it to the top, and the star is stored on the page
        // record.
        clickStar(rv, 2);
        assertTrue(until(() -> P3.equals(rows(rv).get(0))));
        assertTrue(background(() -> repository.getPage(id(3)).isStarred));
        // The first activity is torn down and a new one is built, so the P3-first order below must
        // come from stored state rather than the old adapter.
        controller.pause().stop().destroy();
        RecyclerView restarted = openFollowing(Robolectric.buildActivity(ActivityHome.class));
        assertTrue(until(() -> rows(restarted).size() == 8 && P3.equals(rows(restarted).get(0))));
        // P3 is the only starred page, so it comes first and the rest follow in cache order: P3,
        // P1, P2, P4.
        assertEquals(Arrays.asList(P3, P1, P2, P4), rows(restarted).subList(0, 4));

        ActivityHome activity = (ActivityHome) restarted.getContext();
        View card = activity.findViewById(R.id.loginSection);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Scrolling down 40 px hides the card by translating it by its own height plus its bottom
        // margin. The one-second idle lets the animation finish.
        restarted.scrollBy(0, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(card.getHeight() > 0);
        assertEquals(card.getHeight() + ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).bottomMargin, card.getTranslationY(), 0.5f);
        restarted.scrollBy(0, -40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling back up by the same amount brings the card back to a translation of 0.
        assertEquals(0f, card.getTranslationY(), 0f);

        // Closing the card sets the app's ready flag and hides the card.
        activity.findViewById(R.id.flCloseLoginButton).performClick();
        assertTrue(app.getReady());
        assertEquals(View.GONE, card.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is P1, because P3 still sits at position 0. The feed opened from it must
        // carry P1 as its title.
        restarted.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPageFeed.class.getName(), started.getComponent().getClassName());
        ActivityPageFeed feed = Robolectric.buildActivity(ActivityPageFeed.class, started).setup().get();
        assertEquals(P1, feed.getSupportActionBar().getTitle());
    }

    /**
     * Starred pages come first, and both the starred and unstarred groups keep cache order.
     * Clicking a starred page's star unstars it.
     */
    @Test
    public void starredPagesComeFirstInCacheOrder() {
        repository.fetchAndCachePages(Arrays.asList(id(1), id(2), id(3), id(4)), null);
        assertTrue(until(() -> background(() -> repository.getCachedPages().size()) == 4));
        RecyclerView rv = openFollowing(Robolectric.buildActivity(ActivityHome.class));
        assertTrue(until(() -> Arrays.asList(P1, P2, P3, P4).equals(rows(rv))));
        clickStar(rv, 3);
        // Starring P4 at position 3 moves it alone to the front.
        assertTrue(until(() -> Arrays.asList(P4, P1, P2, P3).equals(rows(rv))));
        clickStar(rv, 2);
        // P2 is starred next but goes ahead of P4, because it was cached earlier.
        assertTrue(until(() -> Arrays.asList(P2, P4, P1, P3).equals(rows(rv))));
        clickStar(rv, 1);
        // Position 1 now holds P4, so this click unstars it and P4 returns to its cache place at
        // the end.
        assertTrue(until(() -> Arrays.asList(P2, P1, P3, P4).equals(rows(rv))));
        assertFalse(background(() -> repository.getPage(id(4)).isStarred));
    }
}
