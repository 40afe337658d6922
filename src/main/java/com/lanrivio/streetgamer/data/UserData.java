/*
 * Holds a user profile and implements Parcelable so the whole record can be written into a Parcel,
 * as Intents and Bundles do, and rebuilt on the other side. Callers fill it through plain setters.
 * writeToParcel flattens the fields in one fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. Strings start as "", numbers at
 * 0 and flags at false, but badgeList starts null, and a null list comes back null after a round
 * trip.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * User profile: identity, channel images, counts, ranking, role, SNS links, chat texts and badges.
 */
public class UserData implements Parcelable {

    private String userNo = "";
    private String nickName = "";
    private String email = "";
    private String thumbUrl = "";
    private String bgUrl = "";
    private String description = "";
    private String level = "";
    private String grade = "";
    private String badgeURL = "";
    private String partnerText = "";
    private String userColor = "";
    private String role = "";
    /**
     * likeCnt and hateCnt are Strings, while followerCnt, followingCnt and uploadVideoCnt below
     * are ints; the two groups go through writeString and writeInt respectively, and parsing the
     * Strings is left to callers.
     */
    private String likeCnt = "";
    private String hateCnt = "";
    private int followerCnt;
    private int followingCnt;
    private int uploadVideoCnt;
    /**
     * The two flags have no boolean slot in the parcel code here: each is written as one byte, 1
     * or 0, and read back as true for any non-zero byte.
     */
    private boolean isFollow;
    private boolean isApproached;
    /**
     * rank is a String while beforeRank next to it is an int, so comparing the current rank with
     * the earlier one needs a parse first, which throws on the "" default.
     */
    private String rank = "";
    private int beforeRank;
    /**
     * Rank movement and point totals are plain ints with no bounds check; the setters accept
     * negative values and anything up to Integer.MAX_VALUE.
     */
    private int upRankCnt;
    private int upPopular;
    private int purchasedPoint;
    private int receivedPoint;
    /**
     * The three top counts are Strings like rank, not ints like beforeRank, and are parcelled with
     * writeString.
     */
    private String top1AllCnt = "";
    private String top2AllCnt = "";
    private String top3AllCnt = "";
    private String broadNo = "";
    private String feedNo = "";
    private String eventInfo = "";
    /**
     * One String per SNS service; "" is the unset value, and no link format is checked when a
     * value is set.
     */
    private String snsBand = "";
    private String snsFacebook = "";
    private String snsKakao = "";
    private String snsInstagram = "";
    private String chatIntro = "";
    private String chatClosing = "";
    /**
     * Null until setBadgeList is called; writeTypedList and createTypedArrayList carry a null list
     * through the parcel as null and an empty list as an empty list.
     */
    private ArrayList<BadgeData> badgeList;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getBadgeURL() {
        return badgeURL;
    }

    public void setBadgeURL(String badgeURL) {
        this.badgeURL = badgeURL;
    }

    public String getPartnerText() {
        return partnerText;
    }

    public void setPartnerText(String partnerText) {
        this.partnerText = partnerText;
    }

    public String getUserColor() {
        return userColor;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getHateCnt() {
        return hateCnt;
    }

    public void setHateCnt(String hateCnt) {
        this.hateCnt = hateCnt;
    }

    public int getFollowerCnt() {
        return followerCnt;
    }

    public void setFollowerCnt(int followerCnt) {
        this.followerCnt = followerCnt;
    }

    public int getFollowingCnt() {
        return followingCnt;
    }

    public void setFollowingCnt(int followingCnt) {
        this.followingCnt = followingCnt;
    }

    public int getUploadVideoCnt() {
        return uploadVideoCnt;
    }

    public void setUploadVideoCnt(int uploadVideoCnt) {
        this.uploadVideoCnt = uploadVideoCnt;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isApproached() {
        return isApproached;
    }

    public void setIsApproached(boolean isApproached) {
        this.isApproached = isApproached;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getBeforeRank() {
        return beforeRank;
    }

    public void setBeforeRank(int beforeRank) {
        this.beforeRank = beforeRank;
    }

    public int getUpRankCnt() {
        return upRankCnt;
    }

    public void setUpRankCnt(int upRankCnt) {
        this.upRankCnt = upRankCnt;
    }

    public int getUpPopular() {
        return upPopular;
    }

    public void setUpPopular(int upPopular) {
        this.upPopular = upPopular;
    }

    public int getPurchasedPoint() {
        return purchasedPoint;
    }

    public void setPurchasedPoint(int purchasedPoint) {
        this.purchasedPoint = purchasedPoint;
    }

    public int getReceivedPoint() {
        return receivedPoint;
    }

    public void setReceivedPoint(int receivedPoint) {
        this.receivedPoint = receivedPoint;
    }

    public String getTop1AllCnt() {
        return top1AllCnt;
    }

    public void setTop1AllCnt(String top1AllCnt) {
        this.top1AllCnt = top1AllCnt;
    }

    public String getTop2AllCnt() {
        return top2AllCnt;
    }

    public void setTop2AllCnt(String top2AllCnt) {
        this.top2AllCnt = top2AllCnt;
    }

    public String getTop3AllCnt() {
        return top3AllCnt;
    }

    public void setTop3AllCnt(String top3AllCnt) {
        this.top3AllCnt = top3AllCnt;
    }

    public String getBroadNo() {
        return broadNo;
    }

    public void setBroadNo(String broadNo) {
        this.broadNo = broadNo;
    }

    public String getFeedNo() {
        return feedNo;
    }

    public void setFeedNo(String feedNo) {
        this.feedNo = feedNo;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getSnsBand() {
        return snsBand;
    }

    public void setSnsBand(String snsBand) {
        this.snsBand = snsBand;
    }

    public String getSnsFacebook() {
        return snsFacebook;
    }

    public void setSnsFacebook(String snsFacebook) {
        this.snsFacebook = snsFacebook;
    }

    public String getSnsKakao() {
        return snsKakao;
    }

    public void setSnsKakao(String snsKakao) {
        this.snsKakao = snsKakao;
    }

    public String getSnsInstagram() {
        return snsInstagram;
    }

    public void setSnsInstagram(String snsInstagram) {
        this.snsInstagram = snsInstagram;
    }

    public String getChatIntro() {
        return chatIntro;
    }

    public void setChatIntro(String chatIntro) {
        this.chatIntro = chatIntro;
    }

    public String getChatClosing() {
        return chatClosing;
    }

    public void setChatClosing(String chatClosing) {
        this.chatClosing = chatClosing;
    }

    public ArrayList<BadgeData> getBadgeList() {
        return badgeList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so writeToParcel writes whatever that list holds
     * at the time it runs.
     */
    public void setBadgeList(ArrayList<BadgeData> badgeList) {
        this.badgeList = badgeList;
    }

    public UserData() {
    }

    /**
     * Rebuilds a profile from a Parcel written by writeToParcel. A Parcel holds values without
     * names, so each read must match the write at the same position in both type and order. For
     * example, swapping the reads of followerCnt and followingCnt would not fail, but each count
     * would land in the other field.
     */
    protected UserData(Parcel in) {
        // readString returns null where null was written, so a field set to null before parcelling
        // comes back as null, not as the "" default.
        userNo = in.readString();
        nickName = in.readString();
        email = in.readString();
        thumbUrl = in.readString();
        bgUrl = in.readString();
        description = in.readString();
        level = in.readString();
        grade = in.readString();
        badgeURL = in.readString();
        partnerText = in.readString();
        userColor = in.readString();
        role = in.readString();
        likeCnt = in.readString();
        hateCnt = in.readString();
        followerCnt = in.readInt();
        followingCnt = in.readInt();
        uploadVideoCnt = in.readInt();
        // Reverses the 1/0 byte written for each flag; any non-zero byte counts as true.
        isFollow = in.readByte() != 0;
        isApproached = in.readByte() != 0;
        rank = in.readString();
        beforeRank = in.readInt();
        upRankCnt = in.readInt();
        upPopular = in.readInt();
        purchasedPoint = in.readInt();
        receivedPoint = in.readInt();
        top1AllCnt = in.readString();
        top2AllCnt = in.readString();
        top3AllCnt = in.readString();
        broadNo = in.readString();
        feedNo = in.readString();
        eventInfo = in.readString();
        snsBand = in.readString();
        snsFacebook = in.readString();
        snsKakao = in.readString();
        snsInstagram = in.readString();
        chatIntro = in.readString();
        chatClosing = in.readString();
        // Returns null when writeTypedList was given null, so badgeList keeps its null-or-list
        // state across the parcel; BadgeData.CREATOR builds each element.
        badgeList = in.createTypedArrayList(BadgeData.CREATOR);
    }

    /**
     * Android looks this up to rebuild UserData from a Parcel, for example when an Intent extra is
     * read; that lookup needs the field to be public, static and named CREATOR.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        // Returns an array of the requested size with every slot null.
        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors; only Strings, ints, bytes and a typed list
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them, so a field added here
     * must be read at the same point there. flags is not used, because only plain values and a
     * typed list are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userNo);
        dest.writeString(nickName);
        dest.writeString(email);
        dest.writeString(thumbUrl);
        dest.writeString(bgUrl);
        dest.writeString(description);
        dest.writeString(level);
        dest.writeString(grade);
        dest.writeString(badgeURL);
        dest.writeString(partnerText);
        dest.writeString(userColor);
        dest.writeString(role);
        dest.writeString(likeCnt);
        dest.writeString(hateCnt);
        dest.writeInt(followerCnt);
        dest.writeInt(followingCnt);
        dest.writeInt(uploadVideoCnt);
        // Each flag goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeByte((byte) (isApproached ? 1 : 0));
        dest.writeString(rank);
        dest.writeInt(beforeRank);
        dest.writeInt(upRankCnt);
        dest.writeInt(upPopular);
        dest.writeInt(purchasedPoint);
        dest.writeInt(receivedPoint);
        dest.writeString(top1AllCnt);
        dest.writeString(top2AllCnt);
        dest.writeString(top3AllCnt);
        dest.writeString(broadNo);
        dest.writeString(feedNo);
        dest.writeString(eventInfo);
        dest.writeString(snsBand);
        dest.writeString(snsFacebook);
        dest.writeString(snsKakao);
        dest.writeString(snsInstagram);
        dest.writeString(chatIntro);
        dest.writeString(chatClosing);
        // Writes the list size, or -1 for a null list, followed by each BadgeData; this is the
        // last write and matches createTypedArrayList as the last read.
        dest.writeTypedList(badgeList);
    }
}
