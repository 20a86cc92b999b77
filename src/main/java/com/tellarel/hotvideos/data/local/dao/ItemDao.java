/*
 * Page storage operations: batch insert and delete, a one-time list, lookup by id, and an
 * observable list of pages.
 */
package com.tellarel.hotvideos.data.local.dao;

import com.tellarel.hotvideos.data.model.Page;

import io.reactivex.Flowable;

import java.util.List;

public interface ItemDao {
    long[] insertItems(List<Page> items);

    int deleteItems(List<Page> items);

    List<Page> getAllItems();

    Page findById(String pageId);

    Flowable<List<Page>> observeAllItems();
}
