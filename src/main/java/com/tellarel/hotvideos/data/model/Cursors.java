/*
 * Holds the after and before cursor strings that Gson reads from a paging object's cursors block.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cursors {
    @Expose
    @SerializedName("after")
    public String after;

    @Expose
    @SerializedName("before")
    public String before;
}
