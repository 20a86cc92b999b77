/*
 * Wraps the summary object that Gson reads from a post's likes field.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Likes {
    @Expose
    @SerializedName("summary")
    public LikesSummary summary;
}
