/*
 * Holds a response's paging block: the cursors object plus the previous and next links.
 * PageRepository stops paging once next is null.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Paging {
    @Expose
    @SerializedName("cursors")
    public Cursors cursors;

    @Expose
    @SerializedName("previous")
    public String previous;

    @Expose
    @SerializedName("next")
    public String next;
}
