/*
 * Shows pages as tappable tiles, where each tap toggles the page's starred flag in memory. The
 * public items list is the only state. bind draws a tile from its Page. The click listener, set
 * once in the holder constructor, flips isStarred through handleStar or handleUnstar and updates
 * that tile's star icon and shake animation directly. Star changes live only on the Page objects
 * in items; nothing here stores them elsewhere.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.Page;

import java.util.ArrayList;
import java.util.List;

public class InitPageAdapter extends RecyclerView.Adapter<InitPageAdapter.PageViewHolder> {

    /**
     * Public and filled by the owner. getItemCount and every click read it live.
     */
    public List<Page> items = new ArrayList<>();

    public InitPageAdapter() {
    }

    @Override
    public InitPageAdapter.PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_init_page_item, viewGroup, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InitPageAdapter.PageViewHolder pageViewHolder, int position) {
        pageViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvPageName) TextView tvPageName;
        @BindView(R.id.imvPagePicture) ImageView imvPagePicture;
        @BindView(R.id.imvStar) ImageView imvStar;

        PageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // One listener per holder, set once. It reads the position at tap time, so a recycled
            // holder acts on the page it shows now.
            itemView.setOnClickListener(v -> {
                Page page = items.get(getAdapterPosition());

                if (page.isStarred)
                    handleUnstar(page, v);
                else
                    handleStar(page, v);
            });
        }

        /**
         * A null page leaves the tile showing whatever it was last bound to. A null url likewise
         * leaves the previous picture in place.
         */
        void bind(Page page) {
            if (page != null) {
                String imgUrl = page.picture.picture_data.url;
                if (imgUrl != null) {
                    Glide.with(itemView.getContext())
                            .load(imgUrl)
                            .into(imvPagePicture);
                }
                String name = (page.name != null) ? page.name: "";
                name = name.trim();
                // The name is trimmed, then cut to 20 characters. For example, a 24-character name
                // shows its first 20. A null name shows as empty.
                if (name.length() > 20)
                    name = name.substring(0, 20);
                tvPageName.setText(name);

                // A starred tile shakes with animation_shaking, whose duration is overridden to
                // 100 ms. An unstarred tile clears any running animation, so a recycled tile does
                // not keep shaking.
                if (page.isStarred) {
                    imvStar.setVisibility(View.VISIBLE);
                    // getWidth()/2 is integer division, so a 101-pixel-wide tile pivots at 50.
                    // This puts the pivot at the tile's centre.
                    itemView.setPivotX(itemView.getWidth() / 2);
                    itemView.setPivotY(itemView.getHeight() / 2);

                    Context ctx = itemView.getContext();
                    if (ctx != null) {
                        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.animation_shaking);
                        animation.setDuration(100);
                        itemView.startAnimation(animation);
                    }
                } else {
                    imvStar.setVisibility(View.GONE);
                    itemView.setPivotX(itemView.getWidth() / 2);
                    itemView.setPivotY(itemView.getHeight() / 2);
                    itemView.clearAnimation();
                }
            }

        }

        /**
         * Changes the Page in items and this tile directly, without notifying the adapter. A later
         * bind draws the same state from the flag.
         */
        void handleStar(Page page, View v) {
            page.isStarred = true;
            imvStar.setVisibility(View.VISIBLE);

            v.setPivotX(v.getWidth() / 2);
            v.setPivotY(v.getHeight() / 2);

            Context ctx = v.getContext();
            if (ctx != null) {
                Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.animation_shaking);
                animation.setDuration(100);
                v.startAnimation(animation);
            }
        }

        /**
         * clearAnimation stops the shake started by bind or handleStar. The flag change keeps
         * later binds from restarting it.
         */
        void handleUnstar(Page page, View v) {
            page.isStarred = false;
            imvStar.setVisibility(View.GONE);

            v.setPivotX(v.getWidth() / 2);
            v.setPivotY(v.getHeight() / 2);
            v.clearAnimation();
        }
    }
}
