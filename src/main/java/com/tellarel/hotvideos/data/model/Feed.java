/*
 * Carries one post from a page feed. Gson fills the fields that have serialized names from the
 * response JSON, while the plain public fields are set in code. FeedCache keeps only posts whose
 * source passes its video filter, and it fills both long time fields before inserting them.
 */
package com.tellarel.hotvideos.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feed {

    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("created_time")
    public String created_time;

    @Expose
    @SerializedName("parent_id")
    public String parent_id;

    @Expose
    @SerializedName("from")
    public FeedAuthor from;

    @Expose
    @SerializedName("full_picture")
    public String full_picture;

    @Expose
    @SerializedName("link")
    public String link;

    @Expose
    @SerializedName("source")
    public String source;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("likes")
    public Likes likes;

    public int feedType;

    public boolean onClickedHD = false;

    public boolean onRetryGettingSDSource = false;

    public boolean isEnded = false;

    /**
     * Epoch seconds that FeedCache parses from created_time when that string holds +0000;
     * otherwise FeedCache stores the fixed value 2000000000.
     */
    public long created_time_long_format;

    /**
     * Set by FeedCache from Instant.now().getEpochSecond() at fetch time; deleteOldFeeds compares against this
     * scale.
     */
    public long inserted_time;
}
