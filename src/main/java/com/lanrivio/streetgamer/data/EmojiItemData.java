/*
 * Describes one emoji in public fields: its number, parent number, type, image URL, code and
 * fan-club flag. It can travel as a Parcelable or through Java serialization. The Parcel path
 * writes five strings and then one byte for isFan, and the Parcel constructor reads them back in
 * that order.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class EmojiItemData implements Parcelable, Serializable {
    public String no;
    public String parentNo;
    public String type;
    public String url;
    public String code;
    public boolean isFan;    // 팬클럽 이모티콘 여부

    public EmojiItemData(){
        no          = null;
        parentNo    = null;
        type        = null;
        url         = null;
        // isFan is not set here, so it starts as false.
        code        = null;
    }

    public static final Creator<EmojiItemData> CREATOR = new Creator<EmojiItemData>() {
        @Override
        public EmojiItemData createFromParcel(Parcel in) {
            return new EmojiItemData(in);
        }

        @Override
        public EmojiItemData[] newArray(int size) {
            return new EmojiItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(parentNo);
        parcel.writeString(type);
        parcel.writeString(url);
        parcel.writeString(code);
        parcel.writeByte((byte) (isFan ? 1 : 0));
    }

    protected EmojiItemData(Parcel in) {
        no          = in.readString();
        parentNo    = in.readString();
        type        = in.readString();
        url         = in.readString();
        code        = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        isFan       = in.readByte() != 0;
    }
}
