/*
 * Lists pages found by a search. It uses the same row layout as the followed-pages list, but with
 * the star hidden and no star action. items is public and filled by the owner. Each bind draws a
 * row from its Page, and tapping a row starts ActivityPageFeed with that Page as the
 * PAGE_DATA_EXTRA extra.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.tellarel.hotvideos.ui.ActivityPageFeed;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    /**
     * Public and filled by the owner. getItemCount and each position lookup read it live, so each
     * change needs a matching notify call.
     */
    public List<Page> items = new ArrayList<>();

    public SearchResultAdapter() {}

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_page_item, viewGroup, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder searchResultViewHolder, int position) {
        searchResultViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imvPagePicture) ImageView imvPagePicture;
        @BindView(R.id.imvStar) ImageView imvStar;
        @BindView(R.id.tvPageName) TextView tvPageName;
        @BindView(R.id.tvPageAbout) TextView tvPageAbout;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Hidden once per holder. bind never changes its visibility, so the star stays hidden
            // on recycled rows too.
            imvStar.setVisibility(View.GONE);
        }

        @OnClick(R.id.clItem)
        void onItemClick() {
            // A row being removed or laid out has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(itemView.getContext(), ActivityPageFeed.class);
            // Reads the position again at tap time, so the page sent is the one the row shows now.
            intent.putExtra("PAGE_DATA_EXTRA", items.get(getAdapterPosition()));
            itemView.getContext().startActivity(intent);
        }

        /**
         * A null picture, name or about leaves that view empty. After trimming, name is cut to 25
         * characters and about to 50, e.g. 60 characters of about show the first 50.
         */
        void bind(Page page) {
            // The url is reached only when picture and picture_data are non-null. Otherwise Glide
            // clears the view, so a recycled row drops its old image.
            if (page.picture != null && page.picture.picture_data != null
                    && page.picture.picture_data.url != null) {
                Glide.with(itemView.getContext())
                        .load(page.picture.picture_data.url)
                        .into(imvPagePicture);
            } else {
                Glide.with(itemView.getContext()).clear(imvPagePicture);
            }
            if (page.name != null) {
                String name = page.name.trim();
                if (name.length() > 25)
                    name = name.substring(0, 25);
                tvPageName.setText(name);
            } else {
                tvPageName.setText("");
            }
            if (page.about != null) {
                String about = page.about.trim();
                if (about.length() > 50)
                    about = about.substring(0, 50);
                tvPageAbout.setText(about);
            } else {
                tvPageAbout.setText("");
            }
        }
    }
}
