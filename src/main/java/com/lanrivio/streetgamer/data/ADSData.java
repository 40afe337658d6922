/*
 * Holds the five text fields of a broadcast ad banner and lets the banner travel between Android
 * components as a Parcelable: writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Live broadcast ad banner: title, image, link and background.
 */
public class ADSData implements Parcelable {

    /**
     * Every field starts as an empty string, but the setters and the Parcel constructor can store
     * null, so readers can't rely on the default.
     */
    private String title = "";
    private String imgUrl = "";
    private String webUrl = "";
    private String backgroundColor = "";
    private String backgroundUrl = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public ADSData() {
    }

    /**
     * Reads title, imgUrl, webUrl, backgroundColor and backgroundUrl in that order. A field added
     * here must also be written at the same position in writeToParcel, or every later value lands
     * in the wrong field.
     */
    protected ADSData(Parcel in) {
        title = in.readString();
        imgUrl = in.readString();
        webUrl = in.readString();
        backgroundColor = in.readString();
        backgroundUrl = in.readString();
    }

    public static final Creator<ADSData> CREATOR = new Creator<ADSData>() {
        @Override
        public ADSData createFromParcel(Parcel in) {
            return new ADSData(in);
        }

        @Override
        public ADSData[] newArray(int size) {
            return new ADSData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(webUrl);
        dest.writeString(backgroundColor);
        dest.writeString(backgroundUrl);
    }
}
