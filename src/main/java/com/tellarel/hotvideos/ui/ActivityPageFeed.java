/*
 * Shows a paged video feed for one page passed in the launching intent, with the toolbar title and
 * cover image taken from that page. onCreate binds the views, sets up the toolbar, builds the
 * injection component, and only then wires the feed and the ad. The feed depends on the injected
 * view model, adapter and layout manager. Batches arrive through the view model's videos LiveData
 * and are appended to the adapter's list. Scrolling near the end and pull-to-refresh both call
 * loadFeed, and a null nextCursor stops loading on scroll. Pausing stops playback and the position
 * check, and onDestroy cancels requests and releases the player.
 */
package com.tellarel.hotvideos.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tellarel.hotvideos.App;
import com.tellarel.hotvideos.AppGlobals;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.di.component.UiComponent;
import com.tellarel.hotvideos.di.ActivityModule;
import com.tellarel.hotvideos.di.VideoPlayerModule;
import com.tellarel.hotvideos.ui.adapter.FeedAdapter;
import com.tellarel.hotvideos.ui.viewmodel.PageFeedViewModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import javax.inject.Inject;

public class ActivityPageFeed extends AppCompatActivity {
    private static final String TAG = ActivityPageFeed.class.getSimpleName();

    @BindView(R.id.toolBar)
    Toolbar toolbar;
    @BindView(R.id.imvCover)
    ImageView imvCover;
    @BindView(R.id.rvPageFeed)
    RecyclerView rvPageFeed;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.adView2)
    AdView mAdView;
    @BindView(R.id.tvNoResults)
    TextView tvNoResults;

    @Inject
    io.reactivex.disposables.CompositeDisposable compositeDisposable;
    @Inject
    LinearLayoutManager layoutManager;
    @Inject
    PageFeedViewModel viewModel;
    @Inject
    FeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_feed);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must be bound before setupToolbar and setupFeed, which both dereference the bound
        // fields.
        ButterKnife.bind(this);

        setupToolbar();
        // Injection has to run before setupFeed; otherwise viewModel, adapter and layoutManager
        // would still be null there.
        injectDependencies();
        setupFeed();
        setupAds();
    }

    private void setupAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // The ad is requested either way; AppGlobals.enabled only decides whether the view is
        // shown or collapsed.
        mAdView.setVisibility(AppGlobals.enabled ? View.VISIBLE : View.GONE);
    }

    private void setupFeed() {
        rvPageFeed.setAdapter(adapter);
        rvPageFeed.setLayoutManager(layoutManager);
        rvPageFeed.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // A null nextCursor is treated as no further page: the spinner just shown is
                // hidden again and no request is made.
                if (viewModel != null && viewModel.nextCursor != null) {
                    viewModel.loadFeed();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // The view model reads the same extra the toolbar used, and it must be set before the
        // first loadFeed at the end of this method.
        viewModel.page = getIntent().getParcelableExtra("PAGE_DATA_EXTRA");
        // The observer appends to this list, so it must exist before the first emission arrives.
        adapter.items = new ArrayList<>();

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh empties the list and drops the cursor, so the reload does not continue
            // from the last page fetched.
            if (adapter != null && adapter.items != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();

                viewModel.nextCursor = null;
                viewModel.loadFeed();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Shows the refresh indicator for the initial load; the first emission of videos turns it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);

        viewModel.videos.observe(this, videos -> {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            progressBar.setVisibility(View.GONE);

            // Batches are appended. Example: with 10 items shown and a batch of 5, positions 10–14
            // are reported inserted. A null or empty batch shows the no-results text only when the
            // list is still empty, so an empty later page keeps what is shown.
            if (videos != null && videos.size() > 0) {
                int currentSize = adapter.items.size();
                tvNoResults.setVisibility(View.GONE);
                adapter.items.addAll(videos);
                adapter.notifyItemRangeInserted(currentSize, videos.size());
            } else if (adapter.items.size() == 0) {
                tvNoResults.setVisibility(View.VISIBLE);
            }
        });

        viewModel.loadFeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.startPositionCheck();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused and its position check stopped on every pause; onResume starts the
        // check again, and the player is released in onDestroy.
        if (adapter != null) {
            adapter.pausePlayback();
            adapter.stopPositionCheck();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/home finishes the activity, and the call still falls through to the superclass, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void releaseResources() {
        if (viewModel != null) viewModel.cancelRequest();
        if (adapter != null) adapter.releasePlayer();
    }

    private void injectDependencies() {
        UiComponent.builder()
                .coreComponent(((App) getApplication()).getAppComponent())
                .activityModule(new ActivityModule(this))
                .videoPlayerModule(new VideoPlayerModule(this))
                .build()
                .inject(this);
    }

    private void setupToolbar() {
        Page page = getIntent().getParcelableExtra("PAGE_DATA_EXTRA");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (page != null) {
                // Titles longer than 20 characters are cut. Example: a 25-character name becomes
                // its first 20 characters plus "..", a name of 20 or fewer is kept, and null
                // becomes "not defined".
                getSupportActionBar().setTitle(page.name == null ? "not defined" : page.name.length() > 20 ? page.name.substring(0, 20) + ".." : page.name);
            }
        }

        // The cover is loaded only when the page, its cover and its source are all present;
        // otherwise the image view keeps its layout default.
        if (page != null && page.cover != null && page.cover.source != null) {
            Glide.with(this).load(page.cover.source).into(imvCover);
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        // clear disposes the current subscriptions but leaves the container usable, unlike
        // dispose.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
        super.onDestroy();
    }

    // Requests the next page once the last visible item comes within the threshold of the list end
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Loading is triggered once the last visible position plus this value exceeds the item
         * count.
         */
        private int visibleThreshold = 2;
        private int currentPage = 0;
        private int previousTotalItemCount = 0;
        /**
         * Starts true, so the first growth of the item count is taken as the initial load
         * completing rather than as a trigger.
         */
        private boolean loading = true;
        private int startingPageIndex = 0;

        RecyclerView.LayoutManager layoutManager;

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        /**
         * Returns the largest position in the array; an empty array gives 0.
         */
        public int findMax(int[] lastPositions) {
            int max = 0;
            for (int i = 0; i < lastPositions.length; i++) {
                if (i == 0) {
                    max = lastPositions[i];
                } else if (lastPositions[i] > max) {
                    max = lastPositions[i];
                }
            }
            return max;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int lastVisibleItemPosition = 0;
            int totalItemCount = layoutManager.getItemCount();

            if (layoutManager instanceof StaggeredGridLayoutManager) {
                // A staggered grid reports one last position per span, so the furthest one is
                // used.
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                lastVisibleItemPosition = findMax(lastVisibleItemPositions);
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            // A shrinking count, such as a refresh that cleared the list, resets the page counter
            // and the baseline. At zero items it also marks a load as pending, so the next growth
            // counts as that load finishing.
            if (totalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }

            // Growth past the baseline means the requested batch arrived, so scrolling may trigger
            // again.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }

            // Example: with 20 items, last visible position 18 gives 18+2=20, which is not greater
            // than 20. Position 19 gives 21 > 20, so page 1 is requested with a count of 20.
            // loading then stays true until the count changes, so a call that adds nothing blocks
            // further triggers.
            if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);
                loading = true;
            }
        }

        public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
    }

}
