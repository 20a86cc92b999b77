/*
 * Records one search entry: its id, the query text and the search time.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.SerializedName;

public class SearchQuery {
    @SerializedName("id")
    public int id;

    public String query;

    public long search_time;
}
