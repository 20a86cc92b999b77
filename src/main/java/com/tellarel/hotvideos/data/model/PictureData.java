/*
 * Holds a picture's url and its is_silhouette string. Both are parcelled as two plain strings, so
 * it can nest inside Picture's parcel.
 */
package com.tellarel.hotvideos.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PictureData implements Parcelable{

    @Expose
    @SerializedName("is_silhouette")
    public String is_silhouette;

    @Expose
    @SerializedName("url")
    public String url;

    public PictureData() {}

    /**
     * Reads the strings in the order writeToParcel wrote them, is_silhouette first and then url;
     * swapping the order on one side alone would exchange the two values.
     */
    protected PictureData(Parcel in) {
        is_silhouette = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_silhouette);
        dest.writeString(url);
    }

    @SuppressWarnings("unused")
    public static final Creator<PictureData> CREATOR = new Creator<PictureData>() {
        @Override
        public PictureData createFromParcel(Parcel in) {
            return new PictureData(in);
        }

        @Override
        public PictureData[] newArray(int size) {
            return new PictureData[size];
        }
    };
}
