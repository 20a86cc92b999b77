/*
 * Puts page search, page detail lookup and the stored search history behind one object. The two
 * api calls return Observables that already hold the injected token. The history methods pass
 * straight through to the recent-page DAO.
 */
package com.tellarel.hotvideos.data.repository;

import com.tellarel.hotvideos.data.local.AppDatabase;
import com.tellarel.hotvideos.data.model.Page;
import com.tellarel.hotvideos.data.model.PageInfo;
import com.tellarel.hotvideos.data.model.SearchQuery;
import com.tellarel.hotvideos.data.network.ApiService;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class SearchRepository {
    private static final String TAG = SearchRepository.class.getSimpleName();

    private AppDatabase database;
    private String accessToken;
    private ApiService apiService;

    /**
     * Package-private, so SearchRepositoryFactory in the same package builds the instances.
     */
    SearchRepository(AppDatabase database, ApiService apiService, String accessToken) {
        this.database = database;
        this.apiService = apiService;
        this.accessToken = accessToken;
    }

    /**
     * Passes "page" and "50" as fixed arguments alongside the query and token; nothing runs until
     * the caller subscribes.
     */
    public Observable<PageInfo> searchPages(String query) {
        return apiService.searchPageByQuery(query, accessToken, "page", "50");
    }

    /**
     * pagesId is sent as one string, so callers join several ids themselves; PageRepository uses
     * commas for this. The result map is keyed by page id.
     */
    public Observable<Map<String, Page>> getPageInfo(String pagesId) {
        return apiService.getPageInformation(pagesId, "name,id,about,picture.type(large),fan_count,cover", accessToken);
    }

    public Flowable<List<SearchQuery>> getSearchHistory() {
        return database.getRecentPageDao().observeAll();
    }

    public long insertSearchQuery(SearchQuery searchQuery) {
        return database.getRecentPageDao().insert(searchQuery);
    }

    public int deleteSearchQuery(int id) {
        return database.getRecentPageDao().deleteById(id);
    }
}
