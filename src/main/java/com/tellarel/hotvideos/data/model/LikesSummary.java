/*
 * Holds the total like count plus the like, has-liked and comment flags that Gson reads from a
 * post's likes summary object.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikesSummary {
    @Expose
    @SerializedName("total_count")
    public int total_count;

    @Expose
    @SerializedName("can_like")
    public boolean can_like;

    @Expose
    @SerializedName("has_liked")
    public boolean has_liked;

    @Expose
    @SerializedName("can_comment")
    public boolean can_comment;
}
