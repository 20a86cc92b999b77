/*
 * Holds the home screen's three data sources and exposes their streams and writes to the UI layer,
 * plus one path that seeds pages from a remote list. fetchInitialPages reads the page id list once
 * from the Firebase node "initial_pages" and passes it to the page repository. It returns at once,
 * and its work happens later in the listener callbacks. No method here subscribes to or caches any
 * stream itself, so each caller owns the subscriptions it makes.
 */
package com.tellarel.hotvideos.ui.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.model.PageInfo;
import com.tellarel.hotvideos.data.model.PageRef;
import com.tellarel.hotvideos.data.model.SearchQuery;
import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.SearchRepository;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Apart from fetchInitialPages, which reads the page ids from Firebase first, each method hands its
 * call to one of the three repositories and returns that repository's result unchanged.
 */
public class HomeViewModel extends ViewModel {

    private static final String TAG = HomeViewModel.class.getSimpleName();

    private FeedCache videoRepository;
    private PageRepository pageRepository;
    private SearchRepository searchRepository;

    public HomeViewModel(FeedCache videoRepository, PageRepository pageRepository, SearchRepository searchRepository) {
        this.videoRepository = videoRepository;
        this.pageRepository = pageRepository;
        this.searchRepository = searchRepository;
    }

    public Flowable<List<Feed>> getVideos() {
        return videoRepository.getCachedFeeds();
    }

    public Flowable<List<Page>> getPages() {
        return pageRepository.getAllPages();
    }

    public Observable<PageInfo> getPageInfo(String query) {
        return searchRepository.searchPages(query);
    }

    public Observable<Map<String, Page>> getPageMap(String pageIds) {
        return searchRepository.getPageInfo(pageIds);
    }

    public Flowable<List<SearchQuery>> getSearchHistory() {
        return searchRepository.getSearchHistory();
    }

    public long saveSearchQuery(SearchQuery searchQuery) {
        return searchRepository.insertSearchQuery(searchQuery);
    }

    public void fetchInitialPages() {
        // A single-value listener fires once with the current contents and is then removed, so
        // later changes to the node do not start another fetch.
        FirebaseDatabase.getInstance().getReference("initial_pages")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        List<String> pageIds = new ArrayList<>();
                        // Each child is read as a PageRef, and children that map to null are
                        // skipped, so the list holds one id per readable child in snapshot order.
                        for (DataSnapshot item : dataSnapshot.getChildren()) {
                            PageRef pageRef = item.getValue(PageRef.class);
                            if (pageRef != null) {
                                pageIds.add(pageRef.getPage_id());
                            }
                        }
                        // The repository is called only when at least one id was read, so an empty
                        // or missing node starts no fetch.
                        if (pageIds.size() > 0) {
                            pageRepository.fetchAndCachePages(pageIds, null);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read is only logged; no pages are fetched and callers get no
                        // signal.
                        Log.e(TAG, "error on getting pages from remote: " + databaseError.getMessage());
                    }
                });
    }

    public int updatePages(List<Page> pages) {
        return pageRepository.updatePages(pages);
    }

    public void fetchUserLikedPages() {
        pageRepository.fetchUserLikedPages("");
    }

}
