/*
 * Shows the pages a user follows in a RecyclerView and lets each row open its page or toggle its
 * star. Rows are read by position from the public items list, which the owner fills. The holder
 * reaches that list and the repository through the enclosing adapter. Tapping a row starts
 * ActivityPageFeed with the Page as the PAGE_DATA_EXTRA extra. Tapping the star flips isStarred on
 * that Page and writes it through PageRepository.updatePages on a background thread. The star icon
 * changes the next time the row is bound.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.ui.ActivityPageFeed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class FollowingPageAdapter extends RecyclerView.Adapter<FollowingPageAdapter.FollowingPageViewHolder> {
    private final static String logTag = FollowingPageAdapter.class.getSimpleName();

    /**
     * Public and mutable: the owner fills or replaces it directly. getItemCount and every position
     * lookup read it live, so each change needs a matching notify call on the adapter.
     */
    public List<Page> items = new ArrayList<>();
    /**
     * May be null. In that case a star tap changes only the in-memory Page.
     */
    private PageRepository repository;

    public FollowingPageAdapter(PageRepository repository) {
        this.repository = repository;
    }

    @Override
    public FollowingPageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_page_item, viewGroup,false);
        return new FollowingPageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FollowingPageViewHolder followingPageViewHolder, int position) {
        // position comes from RecyclerView and lies in 0 to getItemCount()-1, so the lookup stays
        // in range as long as items and the notifications agree.
        followingPageViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner, non-static class, so it reads the adapter's items and repository directly.
     */
    class FollowingPageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imvPagePicture)
        ImageView imvPagePicture;
        @BindView(R.id.imvStar)
        ImageView imvStar;
        @BindView(R.id.tvPageName)
        TextView tvPageName;
        @BindView(R.id.tvPageAbout)
        TextView tvPageAbout;

        public FollowingPageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.clItem)
        void onItemClick() {
            // A row being removed or laid out has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(itemView.getContext(), ActivityPageFeed.class);
            // The Page object itself goes into the Intent as an extra, so Page must be a type
            // Intent can carry.
            intent.putExtra("PAGE_DATA_EXTRA", items.get(getAdapterPosition()));
            itemView.getContext().startActivity(intent);
        }

        @OnClick(R.id.flStar)
        void onStarClick() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads the position again at tap time, so a recycled holder acts on the page it shows
            // now.
            Page page = items.get(getAdapterPosition());
            List<Page> toggledPages = new ArrayList<>();
            // The Page in items is changed before the write, so items keeps the new state even if
            // the write fails. The list sent to the repository holds just this one page.
            page.isStarred = !page.isStarred;
            toggledPages.add(page);
            // The returned Disposable is not stored, so nothing here cancels the write.
            // updatedCount is whatever updatePages returns, and it is only logged.
            if (repository != null) {
                // Persist the toggled star state off the main thread
                Single.fromCallable(() -> repository.updatePages(toggledPages))
                        .subscribeOn(Schedulers.computation())
                        .subscribe(updatedCount -> {
                            Log.d(logTag, "update star: " + updatedCount);
                        }, e -> {
                            Log.e(logTag, "error on update star: " + e);
                        });
            }
        }

        /**
         * A page without a picture, name or about leaves that view empty, so a recycled row shows
         * nothing of the page it showed before.
         */
        void bind(Page page) {
            if (page.picture != null && page.picture.picture_data != null
                    && page.picture.picture_data.url != null) {
                Glide.with(itemView.getContext())
                        .load(page.picture.picture_data.url)
                        .into(imvPagePicture);
            } else {
                Glide.with(itemView.getContext()).clear(imvPagePicture);
            }
            // Both branches set the icon, so a recycled row never keeps the previous page's star.
            if (page.isStarred)
                imvStar.setImageResource(R.drawable.ic_fav);
            else
                imvStar.setImageResource(R.drawable.ic_fav_empty);

            if (page.name != null) {
                String name = page.name.trim();
                // The name is trimmed first, then cut to 25 characters. For example, a
                // 30-character name shows its first 25.
                if (name.length() > 25)
                    name = name.substring(0, 25);
                tvPageName.setText(name);
            } else {
                tvPageName.setText("");
            }
            if (page.about != null) {
                String about = page.about.trim();
                // About text is trimmed, then cut to 50 characters. For example, 60 characters
                // show the first 50.
                if (about.length() > 50)
                    about = about.substring(0, 50);
                tvPageAbout.setText(about);
            } else {
                tvPageAbout.setText("");
            }
        }
    }
}
