/*
 * Pairs a page id with its page name, which Gson maps from page_id and page_name, and adds a plain
 * getter for each.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.SerializedName;

public class PageRef {
    @SerializedName("page_id")
    public String page_id;

    @SerializedName("page_name")
    public String page_name;

    public String getPage_id() {
        return page_id;
    }

    public String getPage_name() {
        return page_name;
    }
}
