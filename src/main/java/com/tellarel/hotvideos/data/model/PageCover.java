package com.tellarel.hotvideos.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Graph page cover. Its four fields are stored in the PageModel cover columns; offsets arrive as
 * numbers and are kept as strings.
 */
public class PageCover implements Parcelable {
    @Expose
    @SerializedName("cover_id")
    public String cover_id;

    @Expose
    @SerializedName("offset_x")
    public String offset_x;

    @Expose
    @SerializedName("offset_y")
    public String offset_y;

    @Expose
    @SerializedName("source")
    public String source;

    public PageCover() {}

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected PageCover(Parcel in) {
        cover_id = in.readString();
        offset_x = in.readString();
        offset_y = in.readString();
        source = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover_id);
        dest.writeString(offset_x);
        dest.writeString(offset_y);
        dest.writeString(source);
    }

    public static final Creator<PageCover> CREATOR = new Creator<PageCover>() {
        @Override
        public PageCover createFromParcel(Parcel in) {
            return new PageCover(in);
        }

        @Override
        public PageCover[] newArray(int size) {
            return new PageCover[size];
        }
    };
}
