/*
 * Declares streaming all stored search queries, inserting one, and deleting one by id.
 */
package com.tellarel.hotvideos.data.local.dao;

import com.tellarel.hotvideos.data.model.SearchQuery;

import io.reactivex.Flowable;

import java.util.List;

public interface RecentPageDao {

    Flowable<List<SearchQuery>> observeAll();

    long insert(SearchQuery searchQuery);

    int deleteById(int id);
}
