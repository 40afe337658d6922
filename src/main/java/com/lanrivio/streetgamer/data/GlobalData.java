/*
 * Pairs a title with a list of GlobalItemData and makes the pair Parcelable. The list travels as a
 * typed list and is rebuilt through GlobalItemData.CREATOR, so each element must itself be
 * Parcelable.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GlobalData implements Parcelable {

    private String title;

    private ArrayList<GlobalItemData> list;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public ArrayList<GlobalItemData> getList() { return list; }

    public void setList(ArrayList<GlobalItemData> list) { this.list = list; }



    /**
     * Title starts null, but the list starts empty, so getList is non-null on a new instance until
     * setList is given null.
     */
    public GlobalData() {
        this.title = null;
        this.list = new ArrayList<GlobalItemData>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // writeTypedList writes the size and then each element; a null list is written as size -1,
        // and createTypedArrayList then returns null.
        dest.writeTypedList(this.list);
    }

    protected GlobalData(Parcel in) {
        this.title = in.readString();
        this.list = in.createTypedArrayList(GlobalItemData.CREATOR);
    }

    public static final Parcelable.Creator<GlobalData> CREATOR = new Parcelable.Creator<GlobalData>() {
        @Override
        public GlobalData createFromParcel(Parcel source) {
            return new GlobalData(source);
        }

        @Override
        public GlobalData[] newArray(int size) {
            return new GlobalData[size];
        }
    };
}
