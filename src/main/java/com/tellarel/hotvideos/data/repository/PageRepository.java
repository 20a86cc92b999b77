/*
 * Loads page details from the api and stores them through the page DAO, and also passes DAO reads
 * and batch updates straight through. fetchUserLikedPages walks the current user's liked pages
 * batch by batch. It hands each batch's ids to fetchAndCachePages, which requests details for all
 * of them in one call and inserts the pages it finds. Both network paths run on the io scheduler
 * and only log their results or errors, so callers get no completion signal.
 */
package com.tellarel.hotvideos.data.repository;

import android.util.Log;

import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.network.ApiService;
import com.facebook.AccessToken;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PageRepository {

    private static final String TAG = PageRepository.class.getSimpleName();

    private AppDatabase database;
    private String accessToken;
    private ApiService apiService;

    /**
     * Package-private, so instances come from PageRepositoryFactory in the same package.
     */
    PageRepository(AppDatabase database, ApiService apiService, String accessToken) {
        this.database = database;
        this.apiService = apiService;
        this.accessToken = accessToken;
    }

    public long[] insertPages(List<Page> pages) {
        return database.getPageDao().insertAll(pages);
    }

    public Flowable<List<Page>> getAllPages() {
        return database.getPageDao().observeAll();
    }

    public Page getPage(String page_id) {
        return database.getPageDao().getById(page_id);
    }

    public List<Page> getCachedPages() {
        return database.getPageDao().getAll();
    }

    public int updatePages(List<Page> pages) {
        return database.getPageDao().updateAll(pages);
    }

    /**
     * A null token falls back to the injected accessToken.
     */
    public void fetchAndCachePages(List<String> pagesId, String token) {
        StringBuilder tempPagesId = new StringBuilder();

        Log.d(TAG, "listPagesId: " + pagesId.size());
        for (String pageId : pagesId) {
            tempPagesId.append(pageId);
            tempPagesId.append(",");
        }

        String tempStrPagesId = tempPagesId.toString();
        Log.d(TAG, "tempPagesId: " + tempStrPagesId);

        // pagesId must not be empty: an empty list makes substring(0, -1) throw before any request
        // is made.
        String pagesIdStr = tempStrPagesId.substring(0, tempStrPagesId.length() - 1);

        apiService.getPageInformation(
                pagesIdStr,
                "name,id,about,picture.type(large),fan_count,cover",
                token == null ? accessToken : token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(pageMap -> {
                    List<Page> pages = new ArrayList<>();
                    // Keeps the caller's id order and skips ids the response map lacks, so the
                    // insert can hold fewer pages than were requested.
                    for (int i = 0; i < pagesId.size(); i++) {
                        Page page = pageMap.get(pagesId.get(i));
                        if (page != null) {
                            pages.add(page);
                        }
                    }
                    // The insert runs on the io thread inside map, and the success log reports the
                    // number of row ids it returns.
                    return insertPages(pages);
                })
                .subscribe(
                        longs -> Log.d(TAG, "pages count added to database with: " + longs.length),
                        throwable -> Log.e(TAG, "error on loading pages from facebook api or adding pages to database: " + throwable)
                );
    }

    public void fetchUserLikedPages(String after) {
        // Needs a logged-in Facebook SDK session: getCurrentAccessToken() returns null without
        // one, and getToken() then throws here, before any request is made.
        apiService.getUserLikesPages(
                AccessToken.getCurrentAccessToken().getToken(),
                after,
                "50"
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(pageResponse -> {
                    // An empty batch skips the detail fetch but still reaches the paging check
                    // below.
                    if (pageResponse.data.size() > 0) {
                        List<Page> pages = pageResponse.data;

                        List<String> pagesId = new ArrayList<>();
                        for (Page page : pages) {
                            pagesId.add(page.id);
                        }

                        // Starts its own independent subscription, which this chain neither waits
                        // for nor sees errors from.
                        fetchAndCachePages(pagesId, AccessToken.getCurrentAccessToken().getToken());
                    }
                })
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribe(pageResponse -> {
                    // After the 300 ms delay, this recurses with the after cursor, but only if
                    // both that cursor and the next link exist. Each batch therefore triggers the
                    // next, and the recursion ends at the first response without a next link.
                    if (pageResponse != null && pageResponse.paging != null && pageResponse.paging.cursors != null && pageResponse.paging.cursors.after != null && pageResponse.paging.next != null) {
                        fetchUserLikedPages(pageResponse.paging.cursors.after);
                    }
                }, throwable -> Log.e(TAG,"error on getting users likes: " + throwable));
    }

}
