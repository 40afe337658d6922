/*
 * Holds one board post: item number, type, game id, author number and name, deletable flag,
 * creation date, and nested user and game objects. It is passed between components as a
 * Parcelable. The strings start as empty strings and the nested objects as null. writeToParcel and
 * BbsData(Parcel) handle the nine fields in the same order, so the two must change together.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BbsData implements Parcelable {
    private String itemNo       = "";        // 아이템의 idx값
    private String type         = "";        // 아이템 type
    private String gameId       = "";        // gameId
    private String userNo       = "";        // 사용자 고유 아이디
    private String name         = "";        // 사용자 아이디
    private boolean deletable   = false;     // 게시물 삭제 가능 여부
    private String createDate   = "";        // 생성일자
    private UserData userData   = null;      // 유저정보
    private GameData gameData   = null;      // 게임 정보

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public GameData getGameData() {
        return gameData;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public BbsData(){}

    protected BbsData(Parcel in) {
        // A string field that was set to null is written as null and read back as null, not as the
        // empty default.
        itemNo      = in.readString();
        type        = in.readString();
        gameId      = in.readString();
        userNo      = in.readString();
        name        = in.readString();
        // The flag travels as one byte: writeToParcel writes 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        deletable   = in.readByte() != 0;
        createDate  = in.readString();
        // Each nested object is rebuilt through its own class loader, and a null that was written
        // comes back as null.
        userData    = in.readParcelable(UserData.class.getClassLoader());
        gameData    = in.readParcelable(GameData.class.getClassLoader());
    }

    public static final Creator<BbsData> CREATOR = new Creator<BbsData>() {
        @Override
        public BbsData createFromParcel(Parcel in) {
            return new BbsData(in);
        }

        @Override
        public BbsData[] newArray(int size) {
            return new BbsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemNo);
        dest.writeString(type);
        dest.writeString(gameId);
        dest.writeString(userNo);
        dest.writeString(name);
        dest.writeByte((byte) (deletable ? 1 : 0));
        dest.writeString(createDate);
        // writeParcelable stores the class name before the object, and readParcelable uses that
        // name with the given class loader to find the CREATOR.
        dest.writeParcelable(userData, 0);
        dest.writeParcelable(gameData, 0);
    }
}
