/*
 * Holds a percentage and a contents string for one list entry and makes the pair Parcelable. Both
 * values are Strings that stay null until set; writeToParcel and the Parcel constructor use the
 * same order, percentage then contents.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RoulletListData implements Parcelable {

    /**
     * Kept as text; nothing here parses it or checks that it is a number, or that entries add up
     * to any total.
     */
    private String percentage;
    private String contents;


    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getContents() { return contents; }

    public void setContents(String contents) { this.contents = contents; }

    public RoulletListData() {

    }

    /**
     * Sets both fields in one call, in the same order the Parcel uses.
     */
    public RoulletListData(String percentage, String contents) {
        this.percentage = percentage;
        this.contents = contents;
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.percentage);
        dest.writeString(this.contents);
    }

    /**
     * Reads percentage before contents, matching writeToParcel.
     */
    protected RoulletListData(Parcel in) {
        this.percentage = in.readString();
        this.contents = in.readString();
    }

    /**
     * Parcel finds this public static CREATOR field by name to rebuild instances, so it must keep
     * that name.
     */
    public static final Creator<RoulletListData> CREATOR = new Creator<RoulletListData>() {
        @Override
        public RoulletListData createFromParcel(Parcel source) {
            return new RoulletListData(source);
        }

        @Override
        public RoulletListData[] newArray(int size) {
            return new RoulletListData[size];
        }
    };
}
