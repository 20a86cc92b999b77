/*
 * Drives the search screen opened from ActivityHome: debounced typing, result lists, the
 * no-results state, errors, the recent-search list, and the search-history store. Each test opens
 * FragmentSearch by clicking flSearch and waits for it by its fragment tag. Typing goes through
 * type, which lets the debounce pass on the paused main looper. Two tests replace the fragment's
 * view model with a subclass that wraps the real one, so they can log or change what it returns.
 * The last test calls the SearchRepository directly, on an io thread, to check how history rows
 * are ordered, replaced and deleted.
 */
package com.tellarel.hotvideos.ui;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.Host;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.model.PageInfo;
import com.tellarel.hotvideos.data.model.SearchQuery;
import com.tellarel.hotvideos.data.repository.SearchRepository;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ActivityHome home;

    @Before
    public void setUp() {
        Host.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("APP_FIRST_TIME_STATE", false).commit();
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The search button may appear only after setup, so the test waits for it before switching
        // the pager to item 1.
        assertTrue(Host.await(() -> home.findViewById(R.id.flSearch) != null));
        home.homeViewPager.setCurrentItem(1);
    }

    /**
     * Clicks the search button and waits until the fragment found by tag is resumed and its edit
     * text is bound.
     */
    private FragmentSearch openSearch() {
        click(home.findViewById(R.id.flSearch));
        assertTrue(Host.await(() -> search() != null && search().isResumed() && search().edtSearch != null));
        return search();
    }

    private FragmentSearch search() {
        return (FragmentSearch) home.getSupportFragmentManager().findFragmentByTag("FragmentSearch");
    }

    /** Types the text and lets the 500 ms debounce (main-thread scheduler) pass. */
    private static void type(FragmentSearch f, String text) {
        f.edtSearch.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Idles the main looper first, so pending layout or posted work runs before the click is
     * delivered.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /**
     * Shares the application component's repository, so history written through the UI can be read
     * here.
     */
    private static SearchRepository repository() {
        return ((App) RuntimeEnvironment.getApplication()).getAppComponent().getSearchRepository();
    }

    @Test
    public void searchListsPagesAndOpensPageFeed() {
        FragmentSearch f = openSearch();
        // Leading and trailing spaces must not stop the search, and the clear button shows once
        // there is text.
        type(f, " kitchen ");
        assertEquals(View.VISIBLE, f.flClearQuery.getVisibility());
        assertTrue(Host.await(() -> f.searchResultAdapter.getItemCount() == 2 && f.pgLoading.getVisibility() == View.GONE));
        assertTrue(Host.await(() -> Host.visibleTexts(f.rvSearchResult).containsAll(Arrays.asList("Kitchen Hacks Studio", "Laughing Kitchen Fails"))));

        // A query that differs only in case and surrounding spaces does not start a new search, so
        // the loading view stays hidden and the two results stay.
        type(f, "KITCHEN");
        assertEquals(View.GONE, f.pgLoading.getVisibility());
        assertEquals(2, f.searchResultAdapter.getItemCount());
        // A blank query hides the clear button but keeps the last results.
        type(f, "   ");
        assertEquals(View.GONE, f.flClearQuery.getVisibility());
        assertEquals(View.GONE, f.pgLoading.getVisibility());
        assertEquals(2, f.searchResultAdapter.getItemCount());

        type(f, "kitchen hacks");
        assertTrue(Host.await(() -> f.searchResultAdapter.getItemCount() == 1 && f.rvSearchResult.getChildCount() == 1));
        // Opening a result starts ActivityPageFeed with that page's Page in PAGE_DATA_EXTRA.
        click(f.rvSearchResult.getChildAt(0).findViewById(R.id.clItem));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPageFeed.class.getName(), started.getComponent().getClassName());
        assertEquals("1830000000000002", ((Page) started.getParcelableExtra("PAGE_DATA_EXTRA")).id);

        // Clearing empties the field, and flBack then removes the fragment.
        click(f.flClearQuery);
        assertEquals("", f.edtSearch.getText().toString());
        click(home.findViewById(R.id.flBack));
        assertTrue(Host.await(() -> search() == null));
    }

    @Test
    public void searchJoinsFoundIdsAndShowsNoResults() {
        FragmentSearch f = openSearch();
        List<String> joined = new ArrayList<>();
        HomeViewModel real = f.viewModel;
        // The wrapper prepends a result with an empty id and appends one with a null id, records
        // each id string passed to getPageMap, and strips about and picture from the "…03" page.
        f.viewModel = new HomeViewModel(null, null, repository()) {
            @Override
            public Observable<PageInfo> getPageInfo(String query) {
                return real.getPageInfo(query).map(info -> {
                    if (info.data.isEmpty()) {
                        return info;
                    }
                    PageInfo.PageItem blank = new PageInfo.PageItem(), none = new PageInfo.PageItem();
                    blank.id = "";
                    info.data.add(0, blank);
                    info.data.add(none);
                    return info;
                });
            }

            @Override
            public Observable<Map<String, Page>> getPageMap(String ids) {
                joined.add(ids);
                return real.getPageMap(ids).map(pages -> {
                    Page wild = pages.get("1830000000000003");
                    if (wild != null) {
                        wild.about = null;
                        wild.picture = null;
                    }
                    return pages;
                });
            }
        };
        type(f, "kitchen");
        assertTrue(Host.await(() -> f.searchResultAdapter.getItemCount() == 2));
        // Only two ids are joined, comma-separated. The empty and null ids added above were
        // dropped before the page lookup.
        assertEquals(Arrays.asList("1830000000000002,1830000000000008"), joined);
        assertEquals(View.GONE, f.tvNoResults.getVisibility());

        type(f, "no such page");
        assertTrue(Host.await(() -> f.tvNoResults.getVisibility() == View.VISIBLE));
        assertEquals(0, f.searchResultAdapter.getItemCount());
        assertEquals(View.GONE, f.pgLoading.getVisibility());
        // A search with no results shows tvNoResults and never reaches getPageMap, so the log
        // still holds one entry.
        assertEquals(1, joined.size());

        // a row bound again to a page without about or picture shows neither of the earlier page's
        type(f, "wild planet");
        assertTrue(Host.await(() -> f.searchResultAdapter.getItemCount() == 1 && f.rvSearchResult.getChildCount() == 1));
        assertEquals(Arrays.asList("Wild Planet Clips"), Host.visibleTexts(f.rvSearchResult));
        assertNull(f.rvSearchResult.getChildAt(0).findViewById(R.id.imvPagePicture).getTag());
    }

    /**
     * An error must not end the search stream, and a slow answer to an older query must not
     * replace the results of a newer one.
     */
    @Test
    public void searchGoesOnAfterAnErrorAndShowsOnlyTheCurrentQuery() {
        FragmentSearch f = openSearch();
        HomeViewModel real = f.viewModel;
        f.viewModel = new HomeViewModel(null, null, repository()) {
            @Override
            public Observable<PageInfo> getPageInfo(String query) {
                // "offline" fails at once, and "kitchen" answers only after a 1500 ms delay.
                if (query.equals("offline")) {
                    return Observable.error(new ConnectException("offline"));
                }
                // a slow answer, still on its way when the next query is typed
                return query.equals("kitchen") ? real.getPageInfo(query).delay(1500, TimeUnit.MILLISECONDS) : real.getPageInfo(query);
            }

            @Override
            public Observable<Map<String, Page>> getPageMap(String ids) {
                return real.getPageMap(ids);
            }
        };
        type(f, "offline");
        assertTrue(Host.await(() -> f.pgLoading.getVisibility() == View.GONE));
        type(f, "kitchen");
        // "wild planet" is typed while the "kitchen" answer is still delayed.
        type(f, "wild planet");
        assertTrue(Host.await(() -> Host.visibleTexts(f.rvSearchResult).contains("Wild Planet Clips")));
        // The condition never holds, so this just waits, giving the delayed kitchen answer time to
        // arrive before the list is checked.
        Host.await(() -> false, 2500);
        assertEquals(1, f.searchResultAdapter.getItemCount());
        assertEquals("Wild Planet Clips", f.searchResultAdapter.items.get(0).name);
    }

    /**
     * The search action saves a trimmed, non-blank query. The saved query then shows in the recent
     * list when search is opened again, fills the box when tapped, and is deleted by its remove
     * button.
     */
    @Test
    public void searchActionSavesQueryAndRecentListFillsAndRemoves() {
        FragmentSearch f = openSearch();
        // A blank query sent with the search action is expected not to be stored, which is why the
        // history ends with one entry.
        f.edtSearch.setText("   ");
        f.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        f.edtSearch.setText("  wild planet ");
        f.edtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.await(() -> repository().getSearchHistory().blockingFirst().size() == 1));
        assertEquals("wild planet", repository().getSearchHistory().blockingFirst().get(0).query);
        // Back closes the fragment, so the next openSearch builds a fresh one that must load the
        // recent list from storage.
        home.onBackPressed();
        assertTrue(Host.await(() -> search() == null));

        FragmentSearch again = openSearch();
        RecyclerView recent = again.rvRecentSearch;
        assertTrue(Host.await(() -> recent.getChildCount() == 1 && Host.visibleTexts(recent).contains("wild planet")));
        click(recent.getChildAt(0));
        assertEquals("wild planet", again.edtSearch.getText().toString());
        // Tapping a recent entry sets the text, and the 500 ms idle lets the debounced search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Host.await(() -> Host.visibleTexts(again.rvSearchResult).contains("Wild Planet Clips")));

        click(again.rvRecentSearch.getChildAt(0).findViewById(R.id.flRemove));
        assertTrue(Host.await(() -> again.recentSearchAdapter.getItemCount() == 0));
        assertTrue(repository().getSearchHistory().blockingFirst().isEmpty());
    }

    /**
     * Runs a repository call on an io thread and blocks for its result.
     */
    private static <T> T io(Callable<T> call) {
        return Single.fromCallable(call).subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Inserts return increasing row ids, and history is listed newest first by search_time.
     * Inserting a query whose id already exists replaces that row. Deleting returns the number of
     * rows removed.
     */
    @Test
    public void searchQueriesAreStoredNewestFirstAndDeletedById() {
        SearchRepository repository = repository();
        SearchQuery old = new SearchQuery(), recent = new SearchQuery();
        old.query = "old";
        old.search_time = 100;
        recent.query = "recent";
        recent.search_time = 200;
        long oldId = io(() -> repository.insertSearchQuery(old));
        long recentId = io(() -> repository.insertSearchQuery(recent));
        assertTrue(oldId > 0 && recentId > oldId);
        List<SearchQuery> stored = repository.getSearchHistory().blockingFirst();
        // search_time 200 sorts ahead of 100, so "recent" comes first even though the two were
        // inserted in the other order.
        assertEquals("recent", stored.get(0).query);
        assertEquals(oldId, stored.get(1).id);

        // Reusing the stored id turns the next insert into a replacement: the same id comes back
        // and the text changes to "older".
        old.id = (int) oldId;
        old.query = "older";
        assertEquals(oldId, (long) io(() -> repository.insertSearchQuery(old)));
        assertEquals("older", repository.getSearchHistory().blockingFirst().get(1).query);
        assertEquals(1, (int) io(() -> repository.deleteSearchQuery((int) oldId)));
        // A second delete of the same id finds nothing, so it removes 0 rows.
        assertEquals(0, (int) io(() -> repository.deleteSearchQuery((int) oldId)));
        stored = repository.getSearchHistory().blockingFirst();
        assertEquals(1, stored.size());
        assertEquals("recent", stored.get(0).query);
    }
}
