package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Graph search reply: the pages found, each with only its id and name.
 */
public class PageInfo {
    @Expose
    @SerializedName("data")
    public List<PageItem> data;

    public static class PageItem {
        @Expose
        @SerializedName("id")
        public String id;

        @Expose
        @SerializedName("name")
        public String name;
    }
}
