/*
 * Groups two emoji lists, basic and fan-club, into one Parcelable whose public lists are read and
 * written directly.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EmojiBasicData implements Parcelable {

    public ArrayList<EmojiListData> basicList;
    public ArrayList<EmojiListData> fanList;

    public EmojiBasicData(){
        // A new instance starts with empty lists, so callers can add to them without a null check.
        basicList = new ArrayList<>();
        fanList = new ArrayList<>();
    }

    public static final Creator<EmojiBasicData> CREATOR = new Creator<EmojiBasicData>() {
        @Override
        public EmojiBasicData createFromParcel(Parcel in) {
            return new EmojiBasicData(in);
        }

        @Override
        public EmojiBasicData[] newArray(int size) {
            return new EmojiBasicData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // basicList is written first, and the Parcel constructor also reads it first.
        parcel.writeTypedList(basicList);
        parcel.writeTypedList(fanList);
    }

    protected EmojiBasicData(Parcel in) {
        basicList   = in.createTypedArrayList(EmojiListData.CREATOR);
        fanList     = in.createTypedArrayList(EmojiListData.CREATOR);
    }
}
