/*
 * Binds a RecentSearchViewHolder to its row. The query text view is looked up by id and stored in
 * the holder, and clicks on the remove frame call the holder's onRemove through a debouncing
 * listener. unbind nulls the field, removes the listener and clears target, so a second call
 * throws.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class RecentSearchAdapter$RecentSearchViewHolder_ViewBinding implements Unbinder {
    private RecentSearchAdapter.RecentSearchViewHolder target;

    /**
     * Held only so unbind can remove the listener set on it.
     */
    private View removeClickView;

    public RecentSearchAdapter$RecentSearchViewHolder_ViewBinding(final RecentSearchAdapter.RecentSearchViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvRecentSearch = Utils.findRequiredViewAsType(source, R.id.tvRecentSearch, "field 'tvRecentSearch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.flRemove, "method 'onRemove'");
        removeClickView = view;
        // Debouncing drops a second tap that arrives before the first has been handled, so one
        // quick double tap calls onRemove once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemove();
            }
        });
    }

    @Override
    public void unbind() {
        RecentSearchAdapter.RecentSearchViewHolder target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvRecentSearch = null;

        removeClickView.setOnClickListener(null);
        removeClickView = null;
    }
}
