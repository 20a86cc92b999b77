/*
 * Connects FragmentFollowingPage to its layout. The constructor looks up the list and login card
 * by id, assigns them to the fragment's fields, and wires the search and close-login views to the
 * fragment's handlers. unbind undoes this and throws on a second call, since target is then null.
 */
package com.tellarel.hotvideos.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class FragmentFollowingPage_ViewBinding implements Unbinder {
    private FragmentFollowingPage target;

    /**
     * Kept so unbind can detach its click listener.
     */
    private View searchView;

    private View closeLoginButtonView;

    public FragmentFollowingPage_ViewBinding(final FragmentFollowingPage target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout or is of another view type, so a mismatched
        // layout fails at bind time.
        target.rvPage = Utils.findRequiredViewAsType(source, R.id.rvPage, "field 'rvPage'", RecyclerView.class);
        target.loginSection = Utils.findRequiredViewAsType(source, R.id.loginSection, "field 'loginSection'", CardView.class);
        view = Utils.findRequiredView(source, R.id.flSearch, "method 'onPageSearch'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPageSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.flCloseLoginButton, "method 'onCloseLoginButton'");
        closeLoginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseLoginButton();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentFollowingPage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeat call fails instead of clearing twice.
        this.target = null;

        target.rvPage = null;
        target.loginSection = null;

        searchView.setOnClickListener(null);
        searchView = null;
        closeLoginButtonView.setOnClickListener(null);
        closeLoginButtonView = null;
    }
}
