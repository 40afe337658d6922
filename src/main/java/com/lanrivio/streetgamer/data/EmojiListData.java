/*
 * Describes one emoji group: its number, title, URL and the EmojiItemData entries it holds. It is
 * both Parcelable and Serializable.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization covers the whole group, because the list holds EmojiItemData, which is also
 * Serializable.
 */
public class EmojiListData implements Parcelable, Serializable {
    public String no;
    public String title;
    public String url;

    public ArrayList<EmojiItemData> emojiList;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(title);
        parcel.writeString(url);
        // The items are written after the three strings and without their class names; they are
        // rebuilt through EmojiItemData.CREATOR.
        parcel.writeTypedList(emojiList);
    }

    public EmojiListData() {
        no          = null;
        title       = null;
        url         = null;
        // A new group starts with an empty item list rather than null.
        emojiList   = new ArrayList<>();
    }

    protected EmojiListData(Parcel in) {
        no              = in.readString();
        title           = in.readString();
        url             = in.readString();
        emojiList       = in.createTypedArrayList(EmojiItemData.CREATOR);
    }

    public static final Creator<EmojiListData> CREATOR = new Creator<EmojiListData>() {
        @Override
        public EmojiListData createFromParcel(Parcel in) {
            return new EmojiListData(in);
        }

        @Override
        public EmojiListData[] newArray(int size) {
            return new EmojiListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
