package com.tellarel.hotvideos.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.ui.adapter.FeedAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.facebook.a_2;
import com.facebook.d;
import com.facebook.login.j;
import com.google.android.exoplayer2.extractor.h;
import com.google.android.exoplayer2.upstream.e;
import com.google.android.exoplayer2.w;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.m;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.u;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.Instant;

/**
 * Home feed: shows the cached videos from HomeViewModel, starts a sync on pull to refresh, opens
 * the video named by a notification intent and offers logout and settings.
 */
public class FragmentDiscoveryFeed extends Fragment {
    private static final String TAG = FragmentDiscoveryFeed.class.getSimpleName();
    /**
     * Value of the Instant call at the last sync started by refreshFeed; 0 means none yet, so the
     * first refresh is not held back.
     */
    private long lastRefreshTime = 0;

    private Disposable notificationDisposable;
    private Disposable feedDisposable;

    private AlertDialog logoutDialog;

    @BindView(R.id.rvDiscovery)
    RecyclerView rvDiscovery;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.flLogout)
    FrameLayout flLogout;

    public static FragmentDiscoveryFeed newInstance() {
        return new FragmentDiscoveryFeed();
    }

    @Inject
    d callbackManager;
    @Inject
    w player;
    @Inject
    e.a dataSourceFactory;
    @Inject
    h extractorsFactory;

    @Inject
    LinearLayoutManager layoutManager;
    @Inject
    public HomeViewModel viewModel;
    @Inject
    FeedAdapter adapter;

    public void updateLogoutVisibility() {
        Log.d(TAG, "setVisibilityLogoutButton");
        // The logout button is shown only while an access token is returned.
        a_2 accessToken = a_2.a();
        if (accessToken != null) {
            flLogout.setVisibility(View.VISIBLE);
        } else {
            flLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discovery_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupViews();
    }

    private void setupViews() {
        updateLogoutVisibility();
    }

    @OnClick
    void onSetting() {
        openSettings();
    }

    @OnClick
    void onLogout() {
        if (m() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(m(), R.style.MyAlertDialogStyle);
            builder.b(a(R.string.label_logout_content));
            // After logout the button is hidden and the host is told; the host must implement
            // DiscoveryFeedListener or this cast throws.
            builder.b("Logout", (dialog, which) -> {
                j.a().b();
                updateLogoutVisibility();
                ((DiscoveryFeedListener) m()).onLogoutDone();
                if (w() != null) {
                    Snackbar.make(w(), "Logout success!", Snackbar.LENGTH_LONG).a();
                }
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
            });
            builder.a("Cancel", (dialogInterface, i) -> {
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
            });
            // Kept in a field so either button can dismiss it.
            logoutDialog = builder.b();
            logoutDialog.show();
        }
    }

    private void openSettings() {
        // Added to the back stack so back returns to this feed.
        if (m() != null) {
            m().getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            SettingsFragment.newInstance(), SettingsFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void x() {
        super.x();
        if (adapter != null) adapter.resumePlayer();
    }

    @Override
    public void a_() {
        super.a_();
        if (adapter != null) {
            adapter.pausePlayer();
            adapter.stopPlayer();
            adapter.releasePlayer();
        }
    }

    @Override
    public void a() {
        if (feedDisposable != null && !feedDisposable.isDisposed()) feedDisposable.dispose();
        if (adapter != null) adapter.releasePlayers();
        super.a();
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        if (m() == null) return;

        ((ActivityHome) m()).getAppComponent().inject(this);

        // Seed pair: an empty list and no callback. Its empty list keeps the size check below from
        // passing its null callback to calculateDiff.
        Pair pair = Pair.create(new ArrayList<>(), null);
        // Each new list is paired with a DiffCallback from the previous list to it, so only
        // changed rows are updated.
        feedDisposable = viewModel.getVideos()
                .b(Schedulers.a())
                .a(pair, (pair1, videos) -> Pair.create(videos, new FeedAdapter.DiffCallback((List) pair1.first, videos)))
                .a(1L)
                .a(AndroidSchedulers.mainThread())
                .a(integerListPair -> {
                    Log.d(TAG, "loadCachedFeed size: " + ((List) integerListPair.first).size());
                    // Empty lists are ignored, leaving the current items in place; the refresh
                    // spinner is then cleared by the timer in refreshFeed.
                    if (((List) integerListPair.first).size() > 0) {
                        if (m() != null) {
                            ((FragmentSetup.SetupListener) m()).onSetupFinished();
                        }
                        // The adapter must hold the new list before updates are dispatched, since
                        // rows are rebound from it.
                        adapter.items = (List) integerListPair.first;
                        DiffUtil.calculateDiff((DiffUtil.Callback) integerListPair.second).dispatchUpdatesTo(adapter);
                        // Runs after the items are set because it searches adapter.items.
                        handleNotificationIntent();

                        if (mRefreshLayout != null && mRefreshLayout.b()) {
                            mRefreshLayout.setRefreshing(false);
                            rvDiscovery.c(0);
                        }
                    }
                }, throwable -> Log.e(TAG, "error on getting cached feed: " + String.valueOf(throwable)));

        setupRecyclerView();
    }

    public void handleNotificationIntent() {
        if (m() != null && m().getIntent() != null) {
            String videoId = m().getIntent().getStringExtra("NOTIFICATION_INTENT_VIDEO_EXTRA");
            if (videoId != null) {
                // Position of the video whose id matches the extra, ignoring case, or -1 when it
                // is absent or there are no items.
                notificationDisposable = m.fromCallable(() -> {
                    if (adapter != null && adapter.items != null) {
                        for (int i = 0; i < adapter.items.size(); i++) {
                            if (adapter.items.get(i).id.equalsIgnoreCase(videoId)) {
                                return i;
                            }
                        }
                    }
                    return -1;
                })
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapterPosition -> {
                    if (notificationDisposable != null && !notificationDisposable.isDisposed()) {
                        notificationDisposable.dispose();
                    }

                    // The intent is cleared so the same notification is not opened again on the
                    // next feed emission.
                    m().setIntent(null);

                    Log.d(TAG, "handleIntent: adapter position: " + String.valueOf(adapterPosition));

                    if (adapterPosition != -1) {
                        rvDiscovery.requestFocus();
                        rvDiscovery.a(adapterPosition.intValue());

                        if (adapter != null) {
                            // Posted so the lookup runs after the scroll has been laid out; the
                            // holder can still be null if the row is not attached.
                            rvDiscovery.post(() -> {
                                FeedAdapter.FeedViewHolder vh = (FeedAdapter.FeedViewHolder) rvDiscovery.d(adapterPosition.intValue());
                                if (vh != null) {
                                    vh.playerLayout.performClick();
                                } else {
                                    Log.e(TAG, "target view holder is null");
                                }
                            });
                        }
                    }
                }, throwable -> {
                    if (notificationDisposable != null && !notificationDisposable.isDisposed()) {
                        notificationDisposable.dispose();
                    }
                    Log.e(TAG, "error on finding video from notification");
                });
            }
        }
    }

    private void setupRecyclerView() {
        rvDiscovery.setLayoutManager(layoutManager);
        rvDiscovery.setAdapter(adapter);
        mRefreshLayout.setOnRefreshListener(this::refreshFeed);
    }

    public void refreshFeed() {
        // A sync starts at most once per 60 units of this clock value; extra pulls inside that
        // window only show the spinner briefly.
        if ((Instant.now().b() - lastRefreshTime) > 60) {
            if (mRefreshLayout != null && !mRefreshLayout.b()) {
                mRefreshLayout.setRefreshing(true);
            }

            lastRefreshTime = Instant.now().b();
            SyncVideosJob.runSyncJobNow();
        }

        // The spinner is cleared after 3000 ms whether the sync was started, skipped or is still
        // running.
        u.a(1)
                .a(3000L, TimeUnit.MILLISECONDS)
                .a(AndroidSchedulers.mainThread())
                .a(delay -> {
                    if (mRefreshLayout != null && mRefreshLayout.b()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Implemented by the host so it can react once logout has finished.
     */
    public interface DiscoveryFeedListener {
        void onLogoutDone();
    }

}
