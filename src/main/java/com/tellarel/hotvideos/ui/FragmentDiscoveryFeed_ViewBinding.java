/*
 * Wires FragmentDiscoveryFeed's three view fields and two click handlers, and clears them again.
 * flLogout is both a bound field and the trigger for onLogout, while flSetting is only a click
 * target for onSetting. The clicked views are kept so unbind can remove their listeners.
 */
package com.tellarel.hotvideos.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class FragmentDiscoveryFeed_ViewBinding implements Unbinder {
    private FragmentDiscoveryFeed target;

    private View logoutView;
    private View settingView;

    public FragmentDiscoveryFeed_ViewBinding(FragmentDiscoveryFeed target, View source) {
        this.target = target;

        target.rvDiscovery = Utils.findRequiredViewAsType(source, R.id.rvDiscovery, "field 'rvDiscovery'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        // The description names both the field and the method, so a missing flLogout is reported
        // against both uses.
        View view = Utils.findRequiredView(source, R.id.flLogout, "field 'flLogout' and method 'onLogout'");
        target.flLogout = Utils.castView(view, R.id.flLogout, "field 'flLogout'", FrameLayout.class);
        logoutView = view;
        // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLogout();
            }
        });
        view = Utils.findRequiredView(source, R.id.flSetting, "method 'onSetting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSetting();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentDiscoveryFeed target = this.target;
        // Unbinding twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvDiscovery = null;
        target.mRefreshLayout = null;
        target.flLogout = null;

        // Listeners are removed so the views stop calling back into a fragment that is no longer
        // bound.
        logoutView.setOnClickListener(null);
        logoutView = null;
        settingView.setOnClickListener(null);
        settingView = null;
    }
}
