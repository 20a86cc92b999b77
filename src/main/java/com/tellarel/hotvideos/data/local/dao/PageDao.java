package com.tellarel.hotvideos.data.local.dao;

import com.tellarel.hotvideos.data.model.Page;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Holds Page objects in PageModel; PageDaoImpl is the implementation.
 */
public interface PageDao {

    long[] insertAll(List<Page> pages);

    int updateAll(List<Page> pages);

    Flowable<List<Page>> observeAll();

    List<Page> getAll();

    Page getById(String id);
}
