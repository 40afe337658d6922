/*
 * Carries a fan club name, URL and badge plus two boolean flags, and can be sent through an
 * Android Parcel. writeToParcel and the Parcel constructor must use the same field order (URL,
 * badge, name, then the two flags), because a Parcel stores values by position with no field
 * names.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FanClubData implements Parcelable {

    /**
     * 팬클럽 이름
     */
    private String fanClubName;

    /**
     * The String fields have no initializer, so they stay null until set; Parcel.writeString
     * accepts null and readString returns it, so a null survives a round trip.
     */
    private String fanClubUrl;

    private String fanClubBadge;

    private boolean isFanClub;

    private boolean isFanClubMember;


    public String getFanClubName() {
        return fanClubName;
    }

    public void setFanClubName(String fanClubName) {
        this.fanClubName = fanClubName;
    }

    public String getFanClubUrl() {
        return fanClubUrl;
    }

    public void setFanClubUrl(String fanClubUrl) {
        this.fanClubUrl = fanClubUrl;
    }

    public String getFanClubBadge() {
        return fanClubBadge;
    }

    public void setFanClubBadge(String fanClubBadge) {
        this.fanClubBadge = fanClubBadge;
    }

    public boolean isFanClub() {
        return isFanClub;
    }

    public void setFanClub(boolean fanClub) {
        isFanClub = fanClub;
    }

    public boolean isFanClubMember() {
        return isFanClubMember;
    }

    public void setFanClubMember(boolean fanClubMember) {
        isFanClubMember = fanClubMember;
    }

    public FanClubData() {

    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fanClubUrl);
        dest.writeString(this.fanClubBadge);
        dest.writeString(this.fanClubName);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isFanClub ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFanClubMember ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one line here without the matching
     * write would put the name into fanClubUrl and so on.
     */
    protected FanClubData(Parcel in) {
        this.fanClubUrl = in.readString();
        this.fanClubBadge = in.readString();
        this.fanClubName = in.readString();
        this.isFanClub = in.readByte() != 0;
        this.isFanClubMember = in.readByte() != 0;
    }

    /**
     * Parcel looks up this public static CREATOR field by name to rebuild instances, so it must
     * keep that name.
     */
    public static final Parcelable.Creator<FanClubData> CREATOR = new Parcelable.Creator<FanClubData>() {
        @Override
        public FanClubData createFromParcel(Parcel source) {
            return new FanClubData(source);
        }

        @Override
        public FanClubData[] newArray(int size) {
            return new FanClubData[size];
        }
    };
}
