/*
 * Loads one page's video feed in batches and publishes the playable entries through the videos
 * LiveData. Callers set page first, then call loadFeed. Each call requests pageSize items starting
 * at nextCursor, and the response advances nextCursor from its paging link so the next call
 * continues where this one ended. disposable holds only the latest request, which cancelRequest
 * and onCleared dispose.
 */
package com.tellarel.hotvideos.ui.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.tellarel.hotvideos.data.model.Feed;
import com.tellarel.hotvideos.data.model.FeedResponse;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.FeedFetcher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class PageFeedViewModel extends ViewModel {

    private static final String TAG = PageFeedViewModel.class.getSimpleName();

    private FeedFetcher feedRepository;
    public Disposable disposable;

    public Page page;
    public String nextCursor;
    public String pageSize = "50";
    public MutableLiveData<List<Feed>> videos = new MutableLiveData<>();

    public PageFeedViewModel(FeedFetcher feedRepository) {
        this.feedRepository = feedRepository;
    }

    public void loadFeed() {

        // Without a page there is nothing to request, and videos keeps its previous value.
        if (page == null) {
            return;
        }

        // The field holds only the latest subscription, so an older request still in flight is
        // disposed first and cannot dispose the newer one or deliver after it.
        cancelRequest();
        // Work runs on the IO scheduler and results return on the main thread, which
        // LiveData.setValue below requires.
        disposable = feedRepository.fetchFeed(page.id, pageSize, nextCursor)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedResponse -> {

                    cancelRequest();
                    // The cursor comes from the raw response before filtering, so paging advances
                    // even when every item in this batch is dropped.
                    updateCursor(feedResponse);

                    List<Feed> mp4Videos = new ArrayList<>();
                    for (int i = 0; i < feedResponse.data.size(); i++) {

                        Feed feed = feedResponse.data.get(i);

                        // Only entries whose source contains both ".mp4" and "fbcdn" are kept;
                        // entries without a source are skipped too.
                        if (feed.source == null || !feed.source.contains(".mp4") || !feed.source.contains("fbcdn")) {
                            continue;
                        }

                        // A "+0000" offset is rewritten to "z" so the timestamp parses as ISO
                        // zoned time and is stored as epoch seconds; any other format gets the
                        // fixed fallback value.
                        if (feed.created_time.contains("+0000")) {
                            feed.created_time_long_format = ZonedDateTime.parse(feed.created_time.replace("+0000", "z")).toEpochSecond();
                        } else {
                            feed.created_time_long_format = 2000000000L;
                        }

                        mp4Videos.add(feed);
                    }

                    videos.setValue(mp4Videos);

                }, throwable -> {
                    // On error observers receive an empty list and nextCursor stays as it was, so
                    // a retry asks for the same batch.
                    videos.setValue(new ArrayList<>());
                    Log.e(TAG, "error on loading page feed: " + throwable);
                });

    }

    private void updateCursor(FeedResponse feedResponse) {

        // With no next link there are no further batches, so the cursor is cleared.
        if (feedResponse.paging == null || feedResponse.paging.next == null) {
            nextCursor = null;
            return;
        }

        String nextUrl = feedResponse.paging.next;
        // "&after=" is 7 characters long. For "...&after=XYZ" the cursor becomes "XYZ", which is
        // everything after the marker up to the end of the URL. Without the marker there is no
        // cursor, so the cursor is cleared.
        int markerStart = nextUrl.indexOf("&after=");
        int cursorStart = markerStart + 7;

        try {
            nextCursor = markerStart == -1 ? null : nextUrl.substring(cursorStart, nextUrl.length());
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "can't find 'after' : " + e);
        }
    }

    public void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        cancelRequest();
    }

}
