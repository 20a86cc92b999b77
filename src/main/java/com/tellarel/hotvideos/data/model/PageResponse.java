package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Simple POJO to handle json response get from facebook graph api
 */
public class PageResponse {
    /**
     * For liked pages, only each entry's id is used; full details come from fetchAndCachePages.
     */
    @SerializedName("data")
    public List<Page> data;

    @SerializedName("paging")
    public Paging paging;

}
