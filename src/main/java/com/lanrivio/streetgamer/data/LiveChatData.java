/*
 * Models one live chat event as a Parcelable bean: an int event type from the TYPE constants, a
 * role string from Role, sender and room strings, gift fields, a long date and two int counters.
 * Every field has an initializer, so a new instance is a CHAT event with role NONE and zero
 * counters. Parcel writing and reading use one fixed order: type, thirteen strings, then date,
 * giftCnt and delta, so writeToParcel and the Parcel constructor must change together. toString
 * lists the fields for logging except fanBadge.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <pre>
 * description : 실시간 채팅 data
 * </pre>
 */
public class LiveChatData implements Parcelable {

    @StringDef({
            Role.NONE,
            Role.USER_ROLE_GM,
            Role.USER_ROLE_MANAGER,
            Role.USER_ROLE_OWNER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Role {
        String NONE = "";
        String USER_ROLE_GM = "gm";
        String USER_ROLE_MANAGER = "manager";
        String USER_ROLE_OWNER = "owner";
    }

    /**
     * Also SOURCE-only; setType takes a plain int, so a value outside 0 to 19 is stored and
     * parcelled without complaint.
     */
    @IntDef({
            TYPE.JOIN,
            TYPE.LEAVE,
            TYPE.CHAT,
            TYPE.CHAT_YOUTUBE,
            TYPE.CHAT_SUPER_YOUTUBE,
            TYPE.CHAT_TWITCH,
            TYPE.KICK,
            TYPE.GIFT,
            TYPE.SHUTUP,
            TYPE.MEGAPHONE,
            TYPE.OPENED,
            TYPE.CLOSED,
            TYPE.ADMIN,
            TYPE.VOTE,
            TYPE.RECOMMEND,
            TYPE.FOLLOW,
            TYPE.YTSUBSCRIBE,
            TYPE.YTLIKE,
            TYPE.FAN,
            TYPE.CHAT_BOT,

    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        // These ints are what type holds and what writeToParcel writes, so renumbering a constant
        // changes the meaning of any value already stored or in transit.
        int JOIN = 0;
        int LEAVE = 1;
        int CHAT = 2;
        int CHAT_YOUTUBE = 3;
        int CHAT_SUPER_YOUTUBE = 4;
        int CHAT_TWITCH = 5;
        int KICK = 6;
        int GIFT = 7;
        int SHUTUP = 8;
        int MEGAPHONE = 9;
        int OPENED = 10;
        int CLOSED = 11;

        int ADMIN = 12;
        int VOTE = 13;
        int RECOMMEND = 14;
        int FOLLOW = 15;
        int YTSUBSCRIBE = 16;
        int YTLIKE = 17;

        int FAN = 18;

        int CHAT_BOT = 19;
    }

    /**
     * Defaults to CHAT, so an instance built without setType is treated as a chat event.
     */
    private int type = TYPE.CHAT; // 채팅 , 입장 , 퇴장 , 선물, 강퇴
    private String userNo = "";
    private String userType = "";
    private String msg = "";
    private String roomNo = "";
    private String nickName = "";

    private String thumbUrl = "";
    private String strDate = "";

    /**
     * Defaults to Role.NONE until setRole is called.
     */
    private String role = Role.NONE;
    private String color = "";

    private String giftImgUrl = "";

    private String giftCandyMsg = "";
    /**
     * 캔디 음성 파일 tts
     */
    private String  giftVoicePath = "";

    /*
     *@Brief : 팬 블루 그린 http URL
     */
    private String fanBadge = "";


    /**
     * date and strDate are independent: nothing here derives one from the other, so callers must
     * set both if both are used.
     */
    private long date = 0;
    /**
     * giftCnt and delta start at 0 and have no bounds or sign checks.
     */
    private int giftCnt = 0;
    private int delta = 0;


    /**
     * Builds a readable dump of every field except fanBadge.
     */
    @Override
    public String toString() {
        return "LiveChatData{" +
                "type=" + type +
                ", userNo='" + userNo + '\'' +
                ", userType='" + userType + '\'' +
                ", msg='" + msg + '\'' +
                ", roomNo='" + roomNo + '\'' +
                ", nickName='" + nickName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", date=" + date +
                ", strDate='" + strDate + '\'' +
                ", role='" + role + '\'' +
                ", giftCnt=" + giftCnt +
                ", delta=" + delta +
                ", color='" + color + '\'' +
                ", giftImgUrl='" + giftImgUrl + '\'' +
                ", giftCandyMsg='" + giftCandyMsg + '\'' +
                ", giftVoicePath='" + giftVoicePath + '\'' +
                '}';
    }

    public String getFanBadge() {
        return fanBadge;
    }

    public void setFanBadge(String fanBadge) {
        this.fanBadge = fanBadge;
    }

    public LiveChatData() {

    }

    /**
     * Reads values back in the same order writeToParcel wrote them; for example, reading date
     * before the strings would consume string data as a long and shift every later field.
     */
    protected LiveChatData(Parcel in) {
        type = in.readInt();
        userNo = in.readString();
        userType = in.readString();
        msg = in.readString();
        roomNo = in.readString();
        nickName = in.readString();
        thumbUrl = in.readString();
        strDate = in.readString();
        role = in.readString();
        color = in.readString();
        giftImgUrl = in.readString();
        giftCandyMsg = in.readString();
        giftVoicePath = in.readString();
        fanBadge = in.readString();
        date = in.readLong();
        giftCnt = in.readInt();
        delta = in.readInt();
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Only sets the numeric date; strDate is left unchanged.
     */
    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; callers should pass a TYPE constant.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    /**
     * Any string, including null, is stored; Parcel.writeString handles null and readString
     * returns it.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public int getGiftCnt() {
        return giftCnt;
    }

    public void setGiftCnt(int giftCnt) {
        this.giftCnt = giftCnt;
    }

    public String getGiftCandyMsg() {
        return giftCandyMsg;
    }

    public void setGiftCandyMsg(String giftCandyMsg) {
        this.giftCandyMsg = giftCandyMsg;
    }

    public String getGiftImgUrl() {
        return giftImgUrl;
    }

    public void setGiftImgUrl(String giftImgUrl) {
        this.giftImgUrl = giftImgUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        this.delta = delta;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getGiftVoicePath() {
        return giftVoicePath;
    }

    public void setGiftVoicePath(String giftVoicePath) {
        this.giftVoicePath = giftVoicePath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes type first, then the thirteen strings, then date, giftCnt and delta; the Parcel
        // constructor reads them in this same order.
        dest.writeInt(type);
        dest.writeString(userNo);
        dest.writeString(userType);
        dest.writeString(msg);
        dest.writeString(roomNo);
        dest.writeString(nickName);
        dest.writeString(thumbUrl);
        dest.writeString(strDate);
        dest.writeString(role);
        dest.writeString(color);
        dest.writeString(giftImgUrl);
        dest.writeString(giftCandyMsg);
        dest.writeString(giftVoicePath);
        dest.writeString(fanBadge);
        // The long and the two ints come after every string, so adding a string field means
        // inserting it before this line here and at the matching spot in the constructor.
        dest.writeLong(date);
        dest.writeInt(giftCnt);
        dest.writeInt(delta);
    }

    /**
     * Parcel finds this public static CREATOR field by name to rebuild instances and arrays, so it
     * must keep that name.
     */
    public static final Creator<LiveChatData> CREATOR = new Creator<LiveChatData>() {
        @Override
        public LiveChatData createFromParcel(Parcel in) {
            return new LiveChatData(in);
        }

        @Override
        public LiveChatData[] newArray(int size) {
            return new LiveChatData[size];
        }
    };
}
