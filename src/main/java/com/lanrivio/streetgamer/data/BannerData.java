/*
 * Holds one banner's title, image URLs, link and location. The fields are filled through setters,
 * and the object is passed between Android components as a Parcelable. The five strings are
 * written and read back by position, so writeToParcel and BannerData(Parcel) must keep the same
 * order; Android rebuilds the object through CREATOR.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerData implements Parcelable{
    private String title;       // 배너타이틀
    private String bannerUrl;   // 배너이미지 URL
    private String bgUrl;     // back image url
    private String link;        // 배너링크
    private String bannerLocation;  // 배너 위치값

    public String getBannerLocation() {
        return bannerLocation;
    }

    public void setBannerLocation(String bannerLocation) {
        this.bannerLocation = bannerLocation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
        @Override
        public BannerData createFromParcel(Parcel in) {
            return new BannerData(in);
        }

        @Override
        public BannerData[] newArray(int size) {
            return new BannerData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is title, bannerUrl, bgUrl, link, bannerLocation. Any new field must be
        // added at the same position in BannerData(Parcel).
        dest.writeString(title);
        dest.writeString(bannerUrl);
        dest.writeString(bgUrl);
        dest.writeString(link);
        dest.writeString(bannerLocation);
    }

    /**
     * All fields stay null until a setter is called.
     */
    public BannerData(){

    }

    protected BannerData(Parcel in) {
        title       = in.readString();
        bannerUrl   = in.readString();
        bgUrl       = in.readString();
        link        = in.readString();
        bannerLocation  = in.readString();
    }
}
