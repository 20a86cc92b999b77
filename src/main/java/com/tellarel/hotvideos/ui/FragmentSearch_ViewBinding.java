/*
 * Connects FragmentSearch to its layout. The constructor looks up seven views by id into the
 * fragment's fields and attaches debouncing click listeners to three views, which call
 * onClearQuery, doNothing and onBack. unbind clears those fields, detaches the listeners through
 * the kept view references, and throws if the bindings were already cleared.
 */
package com.tellarel.hotvideos.ui;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class FragmentSearch_ViewBinding implements Unbinder {
    private FragmentSearch target;

    private View clearQueryView;

    private View backView;

    private View searchLayoutView;

    public FragmentSearch_ViewBinding(final FragmentSearch target, View source) {
        this.target = target;

        View view;
        target.imvBack = Utils.findRequiredViewAsType(source, R.id.imvBack, "field 'imvBack'", ImageView.class);
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", AppCompatEditText.class);
        target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rvSearchResult, "field 'rvSearchResult'", RecyclerView.class);
        target.rvRecentSearch = Utils.findRequiredViewAsType(source, R.id.rvRecentSearch, "field 'rvRecentSearch'", RecyclerView.class);
        target.pgLoading = Utils.findRequiredViewAsType(source, R.id.pgLoading, "field 'pgLoading'", ProgressBar.class);
        target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tvNoResults, "field 'tvNoResults'", TextView.class);
        // flClearQuery is both a field and a click target, so it is found once as a plain view. It
        // is then cast to FrameLayout for the field and kept in clearQueryView for unbind.
        view = Utils.findRequiredView(source, R.id.flClearQuery, "field 'flClearQuery' and method 'onClearQuery'");
        target.flClearQuery = Utils.castView(view, R.id.flClearQuery, "field 'flClearQuery'", FrameLayout.class);
        clearQueryView = view;
        // DebouncingOnClickListener ignores a click that comes before its re-enable, which is
        // posted to the main thread, has run. A fast double tap therefore runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearQuery();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_search, "method 'doNothing'");
        searchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doNothing();
            }
        });
        view = Utils.findRequiredView(source, R.id.flBack, "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentSearch target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second call throws instead of clearing twice.
        this.target = null;

        target.imvBack = null;
        target.edtSearch = null;
        target.rvSearchResult = null;
        target.rvRecentSearch = null;
        target.pgLoading = null;
        target.tvNoResults = null;
        target.flClearQuery = null;

        // Listeners are removed through the kept views, because the fragment's fields were just
        // set to null.
        clearQueryView.setOnClickListener(null);
        clearQueryView = null;
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
