/*
 * Describes a page from the page-information response and implements Parcelable. It can be written
 * field by field into an Android Parcel and rebuilt from it, with its Picture and PageCover nested
 * as parcelables.
 */
package com.tellarel.hotvideos.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Page implements Parcelable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("about")
    public String about;

    @SerializedName("picture")
    public Picture picture;

    @SerializedName("fan_count")
    public String fan_count;

    @SerializedName("cover")
    public PageCover cover;

    /**
     * Local flag with no serialized name; it is kept through parcelling as one byte, 1 for true
     * and 0 for false.
     */
    public boolean isStarred;

    public Page() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on only one
     * side misaligns every later field.
     */
    protected Page(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        about = in.readString();
        // Nested parcelables need their own class loader so that readParcelable can rebuild the
        // right type.
        picture = in.readParcelable(Picture.class.getClassLoader());
        fan_count = in.readString();
        cover = in.readParcelable(PageCover.class.getClassLoader());
        // Any nonzero byte reads back as true.
        isStarred = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(about);
        dest.writeParcelable(picture, flags);
        dest.writeString(fan_count);
        dest.writeParcelable(cover, flags);
        dest.writeByte((byte) (isStarred ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
