/*
 * Connects a FollowingPageViewHolder to its row layout. The constructor looks up four views by id
 * and stores them in the holder's fields. It also wires clicks on the row container and on the
 * star frame to the holder's onItemClick and onStarClick. unbind reverses all of this exactly
 * once: it nulls the fields and removes both listeners, and a second call throws.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class FollowingPageAdapter$FollowingPageViewHolder_ViewBinding implements Unbinder {
    private FollowingPageAdapter.FollowingPageViewHolder target;

    /**
     * Kept only so unbind can remove the listener set on it.
     */
    private View itemClickView;

    private View starClickView;

    public FollowingPageAdapter$FollowingPageViewHolder_ViewBinding(final FollowingPageAdapter.FollowingPageViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the row or the view has another
        // class. The quoted text names the field in that error.
        target.imvPagePicture = Utils.findRequiredViewAsType(source, R.id.imvPagePicture, "field 'imvPagePicture'", ImageView.class);
        target.imvStar = Utils.findRequiredViewAsType(source, R.id.imvStar, "field 'imvStar'", ImageView.class);
        target.tvPageName = Utils.findRequiredViewAsType(source, R.id.tvPageName, "field 'tvPageName'", TextView.class);
        target.tvPageAbout = Utils.findRequiredViewAsType(source, R.id.tvPageAbout, "field 'tvPageAbout'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clItem, "method 'onItemClick'");
        itemClickView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a quick double tap reaches the holder once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flStar, "method 'onStarClick'");
        starClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStarClick();
            }
        });
    }

    @Override
    public void unbind() {
        FollowingPageAdapter.FollowingPageViewHolder target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvPagePicture = null;
        target.imvStar = null;
        target.tvPageName = null;
        target.tvPageAbout = null;

        // Removing the listeners drops their references to the holder, so the views no longer call
        // into it.
        itemClickView.setOnClickListener(null);
        itemClickView = null;
        starClickView.setOnClickListener(null);
        starClickView = null;
    }
}
