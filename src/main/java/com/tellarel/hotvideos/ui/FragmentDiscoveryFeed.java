/*
 * Displays the home video feed inside ActivityHome, together with logout and settings buttons.
 * Once the activity exists, it injects itself from the activity's UI component and subscribes to
 * the view model's videos stream. Each new list is diffed against the previous one so the adapter
 * receives incremental updates. Pull-to-refresh starts a sync job at most once per 60 seconds and
 * stops the spinner after three seconds. A video id carried in the activity's intent is searched
 * for in the loaded list, scrolled to and played by clicking its player view. The host is cast to
 * ActivityHome, FragmentSetup.SetupListener and DiscoveryFeedListener.
 */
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.SimpleExoPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.Instant;

public class FragmentDiscoveryFeed extends Fragment {
    private static final String TAG = FragmentDiscoveryFeed.class.getSimpleName();
    /**
     * Epoch seconds of the last sync; starting at 0 means the first refresh always syncs.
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
    CallbackManager callbackManager;
    @Inject
    SimpleExoPlayer player;
    @Inject
    DataSource.Factory dataSourceFactory;
    @Inject
    ExtractorsFactory extractorsFactory;

    @Inject
    LinearLayoutManager layoutManager;
    @Inject
    public HomeViewModel viewModel;
    @Inject
    FeedAdapter adapter;

    /**
     * The logout button is visible only while a Facebook access token is current.
     */
    public void updateLogoutVisibility() {
        Log.d(TAG, "setVisibilityLogoutButton");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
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
        // Binding must come before setupViews, which touches flLogout.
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
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
            builder.setMessage(getString(R.string.label_logout_content));
            // The negative button carries Logout: it logs out, hides the button, tells the host
            // activity, shows a snackbar if the view still exists and closes the dialog.
            builder.setNegativeButton("Logout", (dialog, which) -> {
                LoginManager.getInstance().logOut();
                updateLogoutVisibility();
                ((DiscoveryFeedListener) getActivity()).onLogoutDone();
                if (getView() != null) {
                    Snackbar.make(getView(), "Logout success!", Snackbar.LENGTH_LONG).show();
                }
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
            });
            builder.setPositiveButton("Cancel", (dialog, which) -> {
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
            });
            logoutDialog = builder.create();
            logoutDialog.show();
        }
    }

    private void openSettings() {
        if (getActivity() != null) {
            // The activity's framework fragment manager replaces the whole content root, and the
            // back stack entry lets Back return to the feed.
            getActivity().getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            SettingsFragment.newInstance(), SettingsFragment.class.getSimpleName())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.startPositionCheck();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pausePlayback();
            adapter.stopPositionCheck();
        }
    }

    @Override
    public void onDestroyView() {
        // Ending the feed subscription here stops later emissions from reaching views and the
        // adapter after the view is gone.
        if (feedDisposable != null && !feedDisposable.isDisposed()) feedDisposable.dispose();
        if (adapter != null) adapter.releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) return;

        ((ActivityHome) getActivity()).getUiComponent().inject(this);

        // Seed pair: an empty list and no callback. skip(1) drops it, and its empty list is the old
        // list of the first DiffCallback.
        Pair pair = Pair.create(new ArrayList<>(), null);
        // scan pairs each new list with a diff callback from the list before it. Example: lists A
        // then B give (empty, null) → (A, empty→A) → (B, A→B), and skip(1) drops the seed. The
        // diff itself is computed in the subscriber on the main thread.
        feedDisposable = viewModel.getVideos()
                .subscribeOn(Schedulers.computation())
                .scan(pair, (previousPair, videos) -> Pair.create(videos, new FeedAdapter.FeedDiffCallback((List) previousPair.first, videos)))
                .skip(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listAndDiff -> {
                    Log.d(TAG, "loadCachedFeed size: " + ((List) listAndDiff.first).size());
                    // Empty lists are ignored, so the adapter keeps its previous items.
                    if (((List) listAndDiff.first).size() > 0) {
                        if (getActivity() != null) {
                            ((FragmentSetup.SetupListener) getActivity()).onSetupFinished();
                        }
                        // The adapter gets the new list before the updates are dispatched, so it
                        // binds against the new items.
                        adapter.items = (List) listAndDiff.first;
                        DiffUtil.calculateDiff((DiffUtil.Callback) listAndDiff.second).dispatchUpdatesTo(adapter);
                        // Runs on every non-empty list; clearing the intent below keeps a
                        // notification from being handled twice.
                        handleNotificationIntent();

                        // When a list arrives during a refresh, the spinner stops and the feed
                        // returns to the top.
                        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                            rvDiscovery.smoothScrollToPosition(0);
                        }
                    }
                }, throwable -> Log.e(TAG, "error on getting cached feed: " + String.valueOf(throwable)));

        setupRecyclerView();
    }

    public void handleNotificationIntent() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            String videoId = getActivity().getIntent().getStringExtra("NOTIFICATION_INTENT_VIDEO_EXTRA");
            if (videoId != null) {
                // Case-insensitive linear search for the notified id on an io thread, giving its
                // position or -1.
                notificationDisposable = Observable.fromCallable(() -> {
                    if (adapter != null && adapter.items != null) {
                        for (int i = 0; i < adapter.items.size(); i++) {
                            if (adapter.items.get(i).id.equalsIgnoreCase(videoId)) {
                                return i;
                            }
                        }
                    }
                    return -1;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapterPosition -> {
                    if (notificationDisposable != null && !notificationDisposable.isDisposed()) {
                        notificationDisposable.dispose();
                    }

                    // Clearing the intent makes later list emissions skip this notification.
                    getActivity().setIntent(null);

                    Log.d(TAG, "handleIntent: adapter position: " + String.valueOf(adapterPosition));

                    if (adapterPosition != -1) {
                        rvDiscovery.requestFocus();
                        rvDiscovery.scrollToPosition(adapterPosition.intValue());

                        if (adapter != null) {
                            // Posting defers the lookup until after the scroll, when the holder at
                            // that position may have been laid out; if it is still missing, only
                            // an error is logged.
                            rvDiscovery.post(() -> {
                                FeedAdapter.FeedViewHolder vh = (FeedAdapter.FeedViewHolder) rvDiscovery.findViewHolderForAdapterPosition(adapterPosition.intValue());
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
        // Throttles syncing. Example: last sync at 1000 s and now 1030 s gives 30, not over 60, so
        // no job runs; at 1061 s a job starts. The three-second timer below runs either way.
        if ((Instant.now().getEpochSecond() - lastRefreshTime) > 60) {
            if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(true);
            }

            lastRefreshTime = Instant.now().getEpochSecond();
            SyncVideosJob.runSyncJobNow();
        }

        // The spinner is stopped after three seconds regardless of whether the sync has produced
        // anything.
        Single.just(1)
                .delay(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    public interface DiscoveryFeedListener {
        void onLogoutDone();
    }

}
