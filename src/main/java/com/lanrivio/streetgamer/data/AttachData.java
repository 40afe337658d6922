/*
 * Describes one attachment and carries it through a Parcel. writeToParcel writes the six fields in
 * declaration order, with the type as its enum name, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order. DiscussionData uses the same CREATOR and
 * writeToParcel when it packs its attachment list.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File attached to a discussion: picture or video, with its path and thumbnail.
 */
public class AttachData implements Parcelable {

    public enum TYPE {
        PIC,
        VIDEO
    }

    private String itemNo = "";
    private String discussionNo = "";
    /**
     * Unlike the string fields, type has no default and stays null until it is set.
     */
    private TYPE type;
    private String fileName = "";
    private String filePath = "";
    private String thumbUrl = "";

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getDiscussionNo() {
        return discussionNo;
    }

    public void setDiscussionNo(String discussionNo) {
        this.discussionNo = discussionNo;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public AttachData() {
    }

    protected AttachData(Parcel in) {
        itemNo = in.readString();
        discussionNo = in.readString();
        // The type travels as its constant name, so null is kept as null. A non-null name that
        // matches no TYPE constant makes valueOf throw IllegalArgumentException, and renaming PIC
        // or VIDEO changes what is written.
        String typeName = in.readString();
        type = typeName == null ? null : TYPE.valueOf(typeName);
        fileName = in.readString();
        filePath = in.readString();
        thumbUrl = in.readString();
    }

    public static final Creator<AttachData> CREATOR = new Creator<AttachData>() {
        @Override
        public AttachData createFromParcel(Parcel in) {
            return new AttachData(in);
        }

        @Override
        public AttachData[] newArray(int size) {
            return new AttachData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemNo);
        dest.writeString(discussionNo);
        // Writes "PIC" or "VIDEO" when a type is set and null otherwise, matching the null check
        // in the Parcel constructor.
        dest.writeString(type == null ? null : type.name());
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(thumbUrl);
    }
}
