/*
 * Drives the home screen's sign-in card, logout dialog and the user's liked-page sync through
 * Robolectric, with the current Facebook access token as the shared state that each test starts
 * from null. The first two tests build ActivityHome, click the card or logout control, and check
 * which of the two views is visible and whether a token is set. The third test points a freshly
 * built repository at a local HTTP server and records each liked-pages request, to check how the
 * repository follows paging. Results are read back off the main thread through cachedIds, and
 * asynchronous UI work is flushed by polling with until.
 */
package com.tellarel.hotvideos.ui;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.di.AppModule;
import com.tellarel.hotvideos.di.CoreModule;
import com.tellarel.hotvideos.di.component.CoreComponentImpl;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookAccountTest {
    private App app;

    @Before
    public void setUp() {
        Host.startServer();
        // The current token is static to the process, so it is cleared before each test to make
        // sure every test begins signed out.
        AccessToken.setCurrentAccessToken(null);
        app = (App) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is stored before any activity built later in
        // the test reads preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("APP_FIRST_TIME_STATE", false).commit();
    }

    @After
    public void tearDown() {
        // Clears the token again so a session opened by this test cannot leak into whichever test
        // runs next.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Returns Host.await's verdict on the condition. Each poll first advances the paused main
     * looper by 20 ms, so posted callbacks and UI updates run between checks.
     */
    private static boolean until(BooleanSupplier condition) {
        return Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Reads the cached pages on an io thread and blocks for the result, then collects their ids
     * into a TreeSet so comparisons ignore order and duplicates.
     */
    private static TreeSet<String> cachedIds(PageRepository repository) {
        return Single.fromCallable(repository::getCachedPages).subscribeOn(Schedulers.io()).blockingGet()
                .stream().map(p -> p.id).collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * Clicking the login card is expected to sign in at once, with the token taken from a system
     * property and exactly the user_likes permission, and then to fill the page list and the cache
     * with six liked pages.
     */
    @Test
    public void loginCardSignsInWithUserLikesAndCachesLikedPages() {
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        View card = activity.findViewById(R.id.loginSection), logout = activity.findViewById(R.id.flLogout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.GONE, logout.getVisibility());

        // After the synchronous sign-in the card hides and the logout control shows, with no
        // looper idling needed.
        card.performClick();
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals(System.getProperty("hotvideos.facebook.token"), token.getToken());
        assertEquals(Collections.singletonList("user_likes"), token.getPermissions());
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(View.VISIBLE, logout.getVisibility());

        RecyclerView rv = activity.findViewById(R.id.rvPage);
        // The list fills asynchronously, so the count is polled rather than read once.
        assertTrue(until(() -> rv.getAdapter().getItemCount() == 6));
        // Compared as sets, because the cache order is not what this test checks.
        assertEquals(new TreeSet<>(Arrays.asList("1830000000000001", "1830000000000002", "1830000000000003",
                "1830000000000005", "1830000000000006", "1830000000000008")), cachedIds(app.getAppComponent().getPageRepository()));
    }

    /**
     * Logout must ask for confirmation: the dialog's positive button carries "Cancel" and its
     * negative button carries "Logout", so the test picks buttons by these slots and checks their
     * labels first.
     */
    @Test
    public void logoutAsksFirstCancelKeepsSessionLogoutShowsLoginCard() {
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        View card = activity.findViewById(R.id.loginSection), logout = activity.findViewById(R.id.flLogout);
        card.performClick();
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // Robolectric keeps track of the last dialog shown, which here is the one opened by the
        // logout click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.label_logout_content), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // Dismissal is posted to the main looper, so it is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, logout.getVisibility());
        assertEquals(View.GONE, card.getVisibility());

        logout.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button confirm = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Logout", confirm.getText().toString());
        confirm.performClick();
        // After confirming, the token must be null and the views must return to the signed-out
        // layout: card shown, logout hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.VISIBLE, card.getVisibility());
    }

    /**
     * The server scripts a cursor chain: "" leads to c1, c1 to c2, and c2 to a page without
     * "next". The repository must keep requesting with limit 50 while "next" is present, including
     * after an empty page, and must stop at c2.
     */
    @Test
    public void likedPagesArePagedFiftyAtATimeUntilNextIsMissing() throws Exception {
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the OS pick a free port, which is read back through getAddress() when
        // building the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> q = new HashMap<>();
            // Splits the raw query into a map. Values are URL-decoded, and a key with no "=" maps
            // to "", so an empty after= parameter reads as "".
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            }
            String body;
            // Requests ending in /me/likes are liked-page lists. Any other request is treated as a
            // lookup of page details by comma-separated ids.
            if (exchange.getRequestURI().getPath().endsWith("/me/likes")) {
                // Records after/limit/token. For example, the first call is recorded as "/50/USER"
                // because its cursor is "".
                requests.add(q.get("after") + "/" + q.get("limit") + "/" + q.get("access_token"));
                String next = ",\"next\":\"http://127.0.0.1/next\"";
                switch (q.get("after")) {
                    case "": body = "{\"data\":[{\"id\":\"p1\"},{\"id\":\"p2\"}],\"paging\":{\"cursors\":{\"after\":\"c1\"}" + next + "}}"; break;
                    // An empty data array that still carries "next" must not end the paging.
                    case "c1": body = "{\"data\":[],\"paging\":{\"cursors\":{\"after\":\"c2\"}" + next + "}}"; break;
                    // This page has an after cursor but no "next", so it is expected to be the
                    // last page fetched.
                    case "c2": body = "{\"data\":[{\"id\":\"p3\"}],\"paging\":{\"cursors\":{\"after\":\"c3\"}}}"; break;
                    // Reached only for a cursor past c2. If a request ever got here, p4 would be
                    // cached and the asserts would fail.
                    default: body = "{\"data\":[{\"id\":\"p4\"}]}";
                }
            } else {
                // Answers with an object keyed by each requested id, with the id reused as the
                // name. For example, ids=p1,p2 gives {"p1":{...},"p2":{...}}.
                body = Arrays.stream(q.get("ids").split(",")).map(id -> "\"" + id + "\":{\"id\":\"" + id + "\",\"name\":\"" + id + "\"}")
                        .collect(Collectors.joining(",", "{", "}"));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sends the exact byte length so the client knows where the body ends before the
            // exchange is closed.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String graphUrl = System.getProperty("hotvideos.graph.url");
        PageRepository repository;
        try {
            // The property points at the local server only while the component is built, so the
            // repository built here picks up that URL. The finally block restores the previous
            // value for other tests.
            System.setProperty("hotvideos.graph.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            repository = CoreComponentImpl.builder().appModule(new AppModule(app)).coreModule(new CoreModule()).build().getPageRepository();
        } finally {
            System.setProperty("hotvideos.graph.url", graphUrl);
        }
        // A token whose string is "USER" makes each recorded request end in /USER, which tells
        // this repository's calls apart in the assertions.
        AccessToken.setCurrentAccessToken(new AccessToken("USER", Collections.singletonList("user_likes")));

        repository.fetchUserLikedPages("");
        assertTrue(until(() -> cachedIds(repository).size() == 3 && requests.size() == 3));
        // Waits one more second after three requests before stopping the server, so a fourth
        // request, if one were made, would be recorded and caught by the assertion below.
        Thread.sleep(1000);
        server.stop(0);
        assertEquals(Arrays.asList("/50/USER", "c1/50/USER", "c2/50/USER"), requests);
        assertEquals(new TreeSet<>(Arrays.asList("p1", "p2", "p3")), cachedIds(repository));
    }
}
