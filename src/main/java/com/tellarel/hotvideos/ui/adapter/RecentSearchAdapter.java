/*
 * Lists stored search queries. Tapping a row hands its query text to queryListener, and the remove
 * button deletes the query from SearchRepository and drops its row. items and queryListener are
 * both set from outside, and the listener may be null. The delete runs on an io thread, and its
 * result is applied on the main thread. There the row is found again with indexOf, because
 * positions may have shifted meanwhile.
 */
package com.tellarel.hotvideos.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.SearchQuery;
import com.tellarel.hotvideos.data.repository.SearchRepository;
import com.tellarel.hotvideos.ui.FragmentSearch;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RecentSearchViewHolder> {

    private final static String logTag = RecentSearchAdapter.class.getSimpleName();

    /**
     * Public and filled by the owner. Row taps, binds and removals all read it live.
     */
    public List<SearchQuery> items = new ArrayList<>();
    private SearchRepository repository;
    /**
     * Set by the owner. Row taps do nothing while it is null.
     */
    public FragmentSearch.SearchQueryListener queryListener;

    /**
     * Holds only the latest delete subscription. A remove tap on another row overwrites it.
     */
    private Disposable deleteDisposable;

    public RecentSearchAdapter(SearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public RecentSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_recent_search_item, viewGroup, false);
        return new RecentSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentSearchViewHolder recentSearchViewHolder, int position) {
        recentSearchViewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RecentSearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvRecentSearch) TextView tvRecentSearch;

        public RecentSearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The position check skips taps on rows that are being removed or are not yet laid
            // out.
            itemView.setOnClickListener(v -> {
                if (queryListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                    queryListener.onSearchSelected(items.get(getAdapterPosition()).query);
            });
        }

        void bind(SearchQuery searchQuery) {
            // Only the query text is shown. The id stays on the SearchQuery in items for deletion.
            tvRecentSearch.setText(searchQuery.query);
        }

        /**
         * Takes the row's query on the main thread, deletes it by its stored id off the main
         * thread, then removes that query's row on the main thread, where RecyclerView changes
         * must happen.
         */
        @OnClick(R.id.flRemove)
        void onRemove() {
            // A row being removed or laid out has no position yet.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            SearchQuery searchQuery = items.get(getAdapterPosition());
            // fromCallable emits the count that deleteSearchQuery returns for the row's stored id.
            // If that call throws, the error handler logs it on the main thread and the row stays.
            deleteDisposable = Observable.fromCallable(() -> repository.deleteSearchQuery(searchQuery.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(count -> {
                        // Both subscribe and this handler run on the main thread, and the handler
                        // is posted after subscribe returns, so deleteDisposable is already
                        // assigned when it is checked here.
                        if (deleteDisposable != null && !deleteDisposable.isDisposed())
                            deleteDisposable.dispose();
                        // Drop the row only when exactly one stored query was deleted, wherever
                        // the query's row is now
                        int position = items.indexOf(searchQuery);
                        // For example, if the query sat at position 3 and an earlier row was
                        // removed meanwhile, indexOf finds it at 2, and row 2 is removed and
                        // notified. A count other than 1 leaves the list unchanged.
                        if (count == 1 && position != -1) {
                            items.remove(position);
                            RecentSearchAdapter.this.notifyItemRemoved(position);
                        }
                    }, e -> {
                        Log.e(logTag, "error on delete recent page: " + e);
                    });
        }
    }
}
