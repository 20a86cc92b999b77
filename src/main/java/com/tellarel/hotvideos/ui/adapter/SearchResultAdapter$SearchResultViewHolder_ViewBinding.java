/*
 * Binds a SearchResultViewHolder to a page row. Four views are looked up by id and stored in the
 * holder, and taps on the row container reach onItemClick through a debouncing listener. The star
 * image is looked up too, even though the holder hides it. unbind nulls the four fields, removes
 * the listener and clears target, so a second call throws.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class SearchResultAdapter$SearchResultViewHolder_ViewBinding implements Unbinder {
    private SearchResultAdapter.SearchResultViewHolder target;

    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View itemClickView;

    public SearchResultAdapter$SearchResultViewHolder_ViewBinding(final SearchResultAdapter.SearchResultViewHolder target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another class, so the row layout
        // must contain all four.
        target.imvPagePicture = Utils.findRequiredViewAsType(source, R.id.imvPagePicture, "field 'imvPagePicture'", ImageView.class);
        target.imvStar = Utils.findRequiredViewAsType(source, R.id.imvStar, "field 'imvStar'", ImageView.class);
        target.tvPageName = Utils.findRequiredViewAsType(source, R.id.tvPageName, "field 'tvPageName'", TextView.class);
        target.tvPageAbout = Utils.findRequiredViewAsType(source, R.id.tvPageAbout, "field 'tvPageAbout'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clItem, "method 'onItemClick'");
        itemClickView = view;
        // Debouncing drops a second tap that arrives before the first has been handled, so a
        // double tap opens the page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick();
            }
        });
    }

    @Override
    public void unbind() {
        SearchResultAdapter.SearchResultViewHolder target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvPagePicture = null;
        target.imvStar = null;
        target.tvPageName = null;
        target.tvPageAbout = null;

        itemClickView.setOnClickListener(null);
        itemClickView = null;
    }
}
