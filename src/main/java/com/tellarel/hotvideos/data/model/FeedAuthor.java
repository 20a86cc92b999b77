/*
 * Maps a post's from object: Gson reads its id, name and picture into the from_-prefixed fields
 * below.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedAuthor {
    @Expose
    @SerializedName("id")
    public String from_id;

    @Expose
    @SerializedName("name")
    public String from_name;

    @Expose
    @SerializedName("picture")
    public Picture from_picture;
}
