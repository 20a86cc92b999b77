/*
 * Looks up the name text, the picture image and the star image in an InitPageAdapter row by id,
 * and stores them in the PageViewHolder. No click listeners are set here. unbind nulls those three
 * fields and clears target, so a second call throws IllegalStateException.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;

public class InitPageAdapter$PageViewHolder_ViewBinding implements Unbinder {
    private InitPageAdapter.PageViewHolder target;

    public InitPageAdapter$PageViewHolder_ViewBinding(InitPageAdapter.PageViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the row or the view is not of the given
        // class.
        target.tvPageName = Utils.findRequiredViewAsType(source, R.id.tvPageName, "field 'tvPageName'", TextView.class);
        target.imvPagePicture = Utils.findRequiredViewAsType(source, R.id.imvPagePicture, "field 'imvPagePicture'", ImageView.class);
        target.imvStar = Utils.findRequiredViewAsType(source, R.id.imvStar, "field 'imvStar'", ImageView.class);
    }

    @Override
    public void unbind() {
        InitPageAdapter.PageViewHolder target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPageName = null;
        target.imvPagePicture = null;
        target.imvStar = null;
    }
}
