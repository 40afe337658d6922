/*
 * Holds a badge's icon URL and title and parcels them: writeToParcel writes iconUrl and then
 * title, and the Parcel constructor, reached through CREATOR, reads them in that order.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User badge: icon URL and title.
 */
public class BadgeData implements Parcelable {

    private String iconUrl = "";
    private String title = "";

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BadgeData() {
    }

    /**
     * Swapping these two reads would silently exchange the icon URL and the title, since both are
     * strings and the Parcel carries no field names.
     */
    protected BadgeData(Parcel in) {
        iconUrl = in.readString();
        title = in.readString();
    }

    public static final Creator<BadgeData> CREATOR = new Creator<BadgeData>() {
        @Override
        public BadgeData createFromParcel(Parcel in) {
            return new BadgeData(in);
        }

        @Override
        public BadgeData[] newArray(int size) {
            return new BadgeData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUrl);
        dest.writeString(title);
    }
}
