/*
 * Wraps the data object of a picture field and implements Parcelable. It writes only its
 * PictureData, so a Page can carry its picture through a Parcel.
 */
package com.tellarel.hotvideos.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Picture implements Parcelable {
    @Expose
    @SerializedName("data")
    public PictureData picture_data;

    public Picture() {}

    /**
     * Reads back the single nested PictureData that writeToParcel wrote, using that class's loader
     * to rebuild the type.
     */
    protected Picture(Parcel in) {
        picture_data = in.readParcelable(PictureData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(picture_data, flags);
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
