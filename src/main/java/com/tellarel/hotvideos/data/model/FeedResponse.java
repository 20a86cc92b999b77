package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Simple POJO to handle json response get from facebook graph api
 */
public class FeedResponse {
    /**
     * FeedCache looks up one of these per page id in a map keyed by id.
     */
    @Expose
    @SerializedName("data")
    public List<Feed> data;

    @Expose
    @SerializedName("paging")
    public Paging paging;
}
