/*
 * Runs a search screen for pages. It shows stored recent searches, then, once typing settles, runs
 * a text search and lists the matching pages. Views are bound in onViewCreated; injection and
 * every stream start in onActivityCreated. Text flows through a chain that fetches page info for
 * the query on an io thread, joins the found ids with commas, loads a page map for them and shows
 * its values. lastQuery guards against repeating a search. The keyboard's search action stores the
 * trimmed query with its epoch-second time through the view model, and Back hides the keyboard and
 * pops the back stack.
 */
package com.tellarel.hotvideos.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellarel.hotvideos.R;
import com.tellarel.hotvideos.data.model.PageInfo;
import com.tellarel.hotvideos.data.model.SearchQuery;
import com.tellarel.hotvideos.ui.adapter.RecentSearchAdapter;
import com.tellarel.hotvideos.ui.adapter.SearchResultAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.threeten.bp.Instant;

public class FragmentSearch extends Fragment {
    private static final String TAG = FragmentSearch.class.getSimpleName();
    @BindView(R.id.imvBack)
    ImageView imvBack;
    @BindView(R.id.edtSearch)
    AppCompatEditText edtSearch;
    @BindView(R.id.rvSearchResult)
    RecyclerView rvSearchResult;
    @BindView(R.id.rvRecentSearch)
    RecyclerView rvRecentSearch;
    @BindView(R.id.pgLoading)
    ProgressBar pgLoading;
    @BindView(R.id.tvNoResults)
    TextView tvNoResults;
    @BindView(R.id.flClearQuery)
    FrameLayout flClearQuery;

    @Inject
    HomeViewModel viewModel;

    @Inject
    SearchResultAdapter searchResultAdapter;

    @Inject
    RecentSearchAdapter recentSearchAdapter;

    /**
     * Text-search chain, alive for the whole view.
     */
    private Disposable subscription;
    /**
     * Recent-search list, ended after its first list.
     */
    private Disposable recentSearchSubscription;
    /**
     * Save of one searched query, ended in its own result handler.
     */
    private Disposable addRecentSearchSubscription;

    /**
     * Last query sent to the search, compared ignoring case, so "Apple" after "apple" is not
     * searched again. It is null before the first search, and equalsIgnoreCase(null) is false, so
     * the first query passes.
     */
    private String lastQuery;

    public static FragmentSearch newInstance() {
        return new FragmentSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * The text-search and recent-search subscriptions are disposed here, before the superclass call.
     */
    @Override
    public void onDestroyView() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (recentSearchSubscription != null && !recentSearchSubscription.isDisposed()) {
            recentSearchSubscription.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Giving the search bar container a click handler makes it consume taps on itself.
     */
    @OnClick({R.id.ll_search})
    void doNothing() {

    }

    @OnClick(R.id.flBack)
    void onBack() {
        // The keyboard is hidden through the focused view's window token; with nothing focused it
        // is left as is.
        if (getActivity() != null) {
            InputMethodManager imm;
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getActivity().getCurrentFocus();
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @OnClick(R.id.flClearQuery)
    void onClearQuery() {
        if (edtSearch != null) {
            // The text change hides the clear button, and the empty-text filter keeps it from
            // starting a search.
            edtSearch.setText("");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            ((ActivityHome) getActivity()).getUiComponent()
                                .inject(this);
            // Focuses the field and asks for the keyboard with SHOW_IMPLICIT, so typing can start
            // at once.
            edtSearch.requestFocus();
            final InputMethodManager imm;
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            }
            // Tapping a recent search puts its text in the field with the cursor at the end and
            // hides the keyboard. The text change then runs the debounced search as typing would.
            recentSearchAdapter.queryListener = query -> {
                edtSearch.setText(query);
                edtSearch.setSelection(query.length());
                View view = getActivity().getCurrentFocus();
                if (view != null && imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            };
            rvRecentSearch.setAdapter(recentSearchAdapter);
            rvRecentSearch.setLayoutManager(new LinearLayoutManager(getContext()));
            // onActivityCreated runs on the main thread and results are posted there, so the
            // handler sees recentSearchSubscription already assigned when it disposes it after the
            // first list.
            recentSearchSubscription = viewModel.getSearchHistory()
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(searchQueries -> {
                                                    if (recentSearchSubscription != null && !recentSearchSubscription.isDisposed()) {
                                                        recentSearchSubscription.dispose();
                                                    }
                                                    // Shows recents and hides results each time a list
                                                    // arrives.
                                                    rvRecentSearch.setVisibility(View.VISIBLE);
                                                    rvSearchResult.setVisibility(View.GONE);
                                                    recentSearchAdapter.items = searchQueries;
                                                    recentSearchAdapter.notifyDataSetChanged();
                                                }, t -> Log.e(TAG, "error on getting recent search list: " + String.valueOf(t)));

            rvSearchResult.setAdapter(searchResultAdapter);

            rvSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            edtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {

                // Only the search action is handled; returning false for others lets the field
                // keep its default behavior.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        View view = getActivity().getCurrentFocus();
                        if (view != null && imm != null) {
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        final String query = edtSearch.getText()
                                                      .toString()
                                                      .trim();
                        // Empty or whitespace-only text is not stored.
                        if (!query.isEmpty()) {
                            // Saves on an io thread; the value saveSearchQuery returns is logged
                            // as the row id.
                            addRecentSearchSubscription = Observable.fromCallable(() -> {
                                SearchQuery searchQuery = new SearchQuery();
                                searchQuery.query = query;
                                // Seconds since the epoch, not milliseconds.
                                searchQuery.search_time = Instant.now()
                                                                 .getEpochSecond();
                                return viewModel.saveSearchQuery(searchQuery);

                            })
                                                                       .subscribeOn(Schedulers.io())
                                                                       .observeOn(AndroidSchedulers.mainThread())
                                                                       .subscribe(rowId -> {
                                                                           if (addRecentSearchSubscription != null && !addRecentSearchSubscription.isDisposed()) {
                                                                               addRecentSearchSubscription.dispose();
                                                                           }
                                                                           Log.d(TAG, "result add recent search: " + String.valueOf(rowId));
                                                                       }, throwable -> Log.e(TAG, "error on adding recent search!"));
                        }

                        return true;
                    default:
                        return false;
                }
            });

            // Each emitted text is trimmed. The clear button follows every emission. The search
            // waits for 500 ms without change and skips empty text or a repeat of lastQuery. A newer
            // query drops the requests of an older one, so only the current text's results show.
            subscription = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(edtSearch)
                                       .subscribeOn(AndroidSchedulers.mainThread())
                                       .map(charSequence -> charSequence.toString()
                                                                        .trim())
                                       .doOnNext(query -> {
                                           // Whitespace-only text counts as empty here, since it
                                           // was trimmed above.
                                           if (query.length() > 0) {
                                               if (flClearQuery.getVisibility() == View.GONE) {
                                                   flClearQuery.setVisibility(View.VISIBLE);
                                               }
                                           } else {
                                               flClearQuery.setVisibility(View.GONE);
                                           }
                                       })
                                       .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                       .filter(query -> !query.isEmpty() && !query.equalsIgnoreCase(lastQuery))
                                       .doOnNext(query -> {
                                           // Runs on the main thread once the text has settled and
                                           // before the request. It resets the screen to an empty
                                           // result list with the progress bar showing.
                                           if (tvNoResults.getVisibility() == View.VISIBLE) {
                                               tvNoResults.setVisibility(View.GONE);
                                           }
                                           if (rvRecentSearch.getVisibility() == View.VISIBLE) {
                                               rvRecentSearch.setVisibility(View.GONE);
                                           }
                                           if (rvSearchResult.getVisibility() == View.GONE) {
                                               rvSearchResult.setVisibility(View.VISIBLE);
                                           }
                                           pgLoading.setVisibility(View.VISIBLE);
                                           searchResultAdapter.items.clear();
                                           searchResultAdapter.notifyDataSetChanged();
                                           // Set before the request. After an error, retry
                                           // subscribes again and textChanges re-emits the current
                                           // text, which the filter then drops until the text
                                           // changes.
                                           lastQuery = query;

                                       })
                                       .observeOn(Schedulers.io())
                                       .switchMap(query -> viewModel.getPageInfo(query))
                                       .switchMap(pageInfo -> {
                                           // A null result or an empty data list yields an empty
                                           // map, which ends in the no-results text.
                                           if (pageInfo != null && pageInfo.data.size() > 0) {

                                               List<String> ids = new ArrayList<>();
                                               StringBuilder builder = new StringBuilder();

                                               // collect the ids of the found pages
                                               for (PageInfo.PageItem item : pageInfo.data) {
                                                   // Null or empty ids are skipped.
                                                   if (item.id != null && !item.id.isEmpty()) {
                                                       ids.add(item.id);
                                                   }
                                               }

                                               // no usable id: nothing to load
                                               if (ids.isEmpty()) {
                                                   // Page info with only unusable ids also counts as no
                                                   // results.
                                                   return Observable.just(new HashMap<>());
                                               }

                                               // join the ids with commas
                                               for (String id : ids) {
                                                   builder.append(id);
                                                   builder.append(",");
                                               }
                                               String idString = builder.toString();
                                               // ids is not empty here, so the string ends in a
                                               // comma; ids a, b and c give "a,b,c," and then
                                               // "a,b,c".
                                               idString = idString.substring(0, idString.length() - 1);


                                               // load the pages for the joined ids
                                               return viewModel.getPageMap(idString);
                                           } else {
                                               return Observable.just(new HashMap<>());
                                           }
                                       })
                                       .map(pageMap -> {
                                           // Only the map's values are shown, in the map's
                                           // iteration order; the keys are dropped.
                                           List pageList;
                                           if (pageMap.values()
                                                      .size() > 0) {

                                               pageList = new ArrayList<>();
                                               pageList.addAll(pageMap.values());

                                           } else {
                                               pageList = new ArrayList<>();
                                           }
                                           return pageList;

                                       })
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .doOnError(t -> {
                                           // On error the progress bar hides, and the results
                                           // cleared for this query stay empty.
                                           pgLoading.setVisibility(View.GONE);
                                           Log.e(TAG, "error on searching: " + t);
                                       })
                                       // The text changes are followed again, so later typing
                                       // still searches.
                                       .retry()
                                       .subscribe(pageList -> {

                                           // An empty list keeps the cleared adapter and shows the
                                           // no-results text.
                                           if (pageList.size() > 0) {
                                               // The adapter now holds this list itself, and the
                                               // next search clears it in place.
                                               searchResultAdapter.items = pageList;
                                           } else {
                                               searchResultAdapter.items.clear();
                                               tvNoResults.setVisibility(View.VISIBLE);
                                           }
                                           searchResultAdapter.notifyDataSetChanged();
                                           pgLoading.setVisibility(View.GONE);
                                       });
        }
    }

    public interface SearchQueryListener {
        void onSearchSelected(String query);
    }
}
