/*
 * Holds one country entry as three strings and parcels them: writeToParcel writes code, name and
 * thumbnail in that order, and the Parcel constructor, reached through CREATOR, reads them back
 * the same way.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Country entry of the global list: code, name and flag image URL.
 */
public class GlobalItemData implements Parcelable {

    /**
     * Fields start empty, but a null passed to a setter or read from the Parcel is stored as is.
     */
    private String code = "";
    private String name = "";
    private String thumbnail = "";

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public GlobalItemData() {
    }

    protected GlobalItemData(Parcel in) {
        code = in.readString();
        name = in.readString();
        thumbnail = in.readString();
    }

    public static final Creator<GlobalItemData> CREATOR = new Creator<GlobalItemData>() {
        @Override
        public GlobalItemData createFromParcel(Parcel in) {
            return new GlobalItemData(in);
        }

        @Override
        public GlobalItemData[] newArray(int size) {
            return new GlobalItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the constructor. Because all three values are strings, a
     * mismatch would not fail; it would put the name where the code belongs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(thumbnail);
    }
}
