/*
 * Connects ActivityPageFeed's annotated view fields to views in the inflated layout and clears
 * them again. The constructor looks up each id under source and assigns the typed view to the
 * target. unbind nulls those fields once.
 */
package com.tellarel.hotvideos.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;
import com.google.android.gms.ads.AdView;

public class ActivityPageFeed_ViewBinding implements Unbinder {
    private ActivityPageFeed target;

    public ActivityPageFeed_ViewBinding(ActivityPageFeed target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is absent under source or the view has another type,
        // so layout and fields must stay in step.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", Toolbar.class);
        target.imvCover = Utils.findRequiredViewAsType(source, R.id.imvCover, "field 'imvCover'", ImageView.class);
        target.rvPageFeed = Utils.findRequiredViewAsType(source, R.id.rvPageFeed, "field 'rvPageFeed'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView2, "field 'mAdView'", AdView.class);
        target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tvNoResults, "field 'tvNoResults'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivityPageFeed target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later call sees the
        // bindings as gone.
        this.target = null;

        target.toolbar = null;
        target.imvCover = null;
        target.rvPageFeed = null;
        target.mSwipeRefreshLayout = null;
        target.progressBar = null;
        target.mAdView = null;
        target.tvNoResults = null;
    }
}
