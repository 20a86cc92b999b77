/*
 * Runs the first-time setup screen. While pages load, it shows an initializing label with animated
 * dots; once the view model emits a non-empty list, it shows a four-column grid of suggested pages
 * and a next button. The dot timer starts in onViewCreated. Injection, the page subscription and
 * the fetchInitialPages request follow in onActivityCreated, with the subscription made before the
 * fetch is requested. Next stops listening for pages, switches to a loading look, and passes the
 * adapter's items to updatePages off the main thread before starting the video sync job.
 */
package com.tellarel.hotvideos.ui;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.network.SyncVideosJob;
import com.tellarel.hotvideos.ui.adapter.InitPageAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FragmentSetup extends Fragment {
    private static final String TAG = FragmentSetup.class.getSimpleName();

    @BindView(R.id.tvInitializingLabel)
    TextView tvInitializingLabel;
    @BindView(R.id.tvInitializingSuffixLabel)
    TextView tvInitializingSuffixLabel;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.tvSelectPages)
    TextView tvSelectPages;
    @BindView(R.id.clRoot)
    ConstraintLayout clRoot;
    @BindView(R.id.rvSuggestPages)
    RecyclerView rvSuggestPages;

    @Inject
    HomeViewModel viewModel;
    @Inject
    InitPageAdapter pageAdapter;

    private Disposable dotsSubscription;
    private Disposable pagesSubscription;

    public static FragmentSetup newInstance() {
        return new FragmentSetup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        dotsSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(tick -> {
                                String dot = "";
                                // The tick count cycles through remainders 0, 1, 2, so the suffix
                                // reads ".", "..", "..." and repeats; tick 4 gives 4 % 3 = 1, two
                                // dots.
                                switch (tick.intValue() % 3) {
                                    case 0:
                                        dot = ".";
                                        break;
                                    case 1:
                                        dot = "..";
                                        break;
                                    case 2:
                                        dot = "...";
                                        break;
                                }
                                return dot;
                            })
                            .subscribe(s -> tvInitializingSuffixLabel.setText(s), throwable -> Log.e(TAG, "error"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
       if(getActivity() != null)
       {
           ((ActivityHome)getActivity()).getUiComponent().inject(this);
           // Four columns, scrolling vertically.
           rvSuggestPages.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
           rvSuggestPages.setAdapter(pageAdapter);
           pagesSubscription = viewModel.getPages()
                                 .subscribeOn(Schedulers.computation())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(pages -> {
                                     // A null or empty list leaves the initializing state on
                                     // screen.
                                     if (pages != null && pages.size() > 0) {
                                         pageAdapter.items = pages;
                                         pageAdapter.notifyDataSetChanged();
                                         showSuggestedPages();
                                     }
                                 }, t -> Log.e(TAG, "error on getting following pages: " + String.valueOf(t)));
           // Requested after the subscription exists, so the subscription is in place before the
           // fetch starts.
           viewModel.fetchInitialPages();
       }

    }

    @Override
    public void onDestroyView()
    {
        // Both streams write to bound views, so they end before the view goes.
        if (dotsSubscription != null && !dotsSubscription.isDisposed())
        {
            dotsSubscription.dispose();
        }
        if (pagesSubscription != null && !pagesSubscription.isDisposed())
        {
            pagesSubscription.dispose();
        }
        super.onDestroyView();
    }

    public void showSuggestedPages() {
        // Starting the transition before the visibility changes animates them all together within
        // clRoot.
        TransitionManager.beginDelayedTransition(clRoot);
        btnNext.setVisibility(View.VISIBLE);
        tvSelectPages.setVisibility(View.VISIBLE);
        rvSuggestPages.setVisibility(View.VISIBLE);
        tvInitializingSuffixLabel.setVisibility(View.GONE);
        tvInitializingLabel.setVisibility(View.GONE);
    }

    public void showLoading() {
        TransitionManager.beginDelayedTransition(clRoot);
        btnNext.setVisibility(View.GONE);
        tvSelectPages.setVisibility(View.GONE);
        rvSuggestPages.setVisibility(View.GONE);
        tvInitializingSuffixLabel.setVisibility(View.VISIBLE);
        tvInitializingLabel.setVisibility(View.VISIBLE);
        tvInitializingLabel.setText(getString(R.string.label_loading_data));
    }

    /**
     * Giving the root a click handler makes it consume taps on itself.
     */
    @OnClick({R.id.clRoot})
    void doNothing() {

    }

    /**
     * The page subscription is disposed first, so a late emission cannot call showSuggestedPages
     * and undo the loading state. The sync job starts from the result handler, once updatePages has
     * produced its count.
     */
    @OnClick(R.id.btnNext)
    public void onClick() {
        if (pagesSubscription != null && !pagesSubscription.isDisposed())
        {
            pagesSubscription.dispose();
        }
        showLoading();
        // Reads pageAdapter.items when the callable runs on the io thread; the count returned by
        // updatePages is not used beyond starting the sync.
        Single.fromCallable(() -> viewModel.updatePages(pageAdapter.items))
         .subscribeOn(Schedulers.io())
         .subscribe(integer -> {
             SyncVideosJob.runSyncJobNow();
         });

    }

    public interface SetupListener {
        void onSetupFinished();
    }
}
