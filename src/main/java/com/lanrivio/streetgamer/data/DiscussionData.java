/*
 * Carries one discussion post through the app and across Parcels. Its 29 fields are plain getters
 * and setters. writeToParcel flattens all of them in declaration order, with booleans as single
 * bytes and the attachment list as a typed list whose entries AttachData writes itself. The Parcel
 * constructor, reached through CREATOR, reads them back in that exact order. Nothing here links
 * attachmentsJsonStr to attachDatas, so setting one leaves the other as it was.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Discussion post: author, game, category, content, counts, dates and attachments.
 */
public class DiscussionData implements Parcelable {

    private String itemNo = "";
    private String bbsNo = "";
    private String categoryNo = "";
    private String categoryName = "";
    private String userNo = "";
    private String userNickName = "";
    private String userThumbUrl = "";
    private String title = "";
    private String content = "";
    private String keyword = "";
    private String thumbUrl = "";
    private String lastViewdIp = "";
    /**
     * popular is a long while the other counts are ints, so it is parceled with writeLong and
     * readLong; changing its type means changing both calls.
     */
    private long popular;
    private int viewCnt;
    private String gameName = "";
    private String gameId = "";
    private String gameThumbUrl = "";
    private int replyCnt;
    private int likeCnt;
    private int hateCnt;
    private String shareUrl = "";
    /**
     * The isNew flag has the setter setIsNew and the getter isNew. Both booleans start false and
     * travel as one byte each.
     */
    private boolean isNew;
    private boolean owner;
    /**
     * createDate and updatedDate are longs that default to 0, and timeAgoStr is separate text that
     * is not derived from them here.
     */
    private long createDate;
    private long updatedDate;
    private String timeAgoStr = "";
    private String ytVideoId = "";
    private String attachmentsJsonStr = "";
    /**
     * attachDatas has no initializer, so it is null until setAttachDatas is called. getAttachDatas
     * hands back the stored list itself, so changes a caller makes to that list show up here.
     */
    private ArrayList<AttachData> attachDatas;

    public String getItemNo() {
        return itemNo;
    }

    /**
     * Setters store whatever they get, null included, so the empty-string defaults hold only until
     * a caller passes null; the same is true after unparceling a null string.
     */
    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getBbsNo() {
        return bbsNo;
    }

    public void setBbsNo(String bbsNo) {
        this.bbsNo = bbsNo;
    }

    public String getCategoryNo() {
        return categoryNo;
    }

    public void setCategoryNo(String categoryNo) {
        this.categoryNo = categoryNo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserThumbUrl() {
        return userThumbUrl;
    }

    public void setUserThumbUrl(String userThumbUrl) {
        this.userThumbUrl = userThumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getLastViewdIp() {
        return lastViewdIp;
    }

    public void setLastViewdIp(String lastViewdIp) {
        this.lastViewdIp = lastViewdIp;
    }

    public long getPopular() {
        return popular;
    }

    public void setPopular(long popular) {
        this.popular = popular;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(int viewCnt) {
        this.viewCnt = viewCnt;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameThumbUrl() {
        return gameThumbUrl;
    }

    public void setGameThumbUrl(String gameThumbUrl) {
        this.gameThumbUrl = gameThumbUrl;
    }

    public int getReplyCnt() {
        return replyCnt;
    }

    public void setReplyCnt(int replyCnt) {
        this.replyCnt = replyCnt;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getHateCnt() {
        return hateCnt;
    }

    public void setHateCnt(int hateCnt) {
        this.hateCnt = hateCnt;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * isOwner reads the owner flag exactly as given by setOwner or the Parcel; nothing here
     * compares userNo with the current user.
     */
    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getTimeAgoStr() {
        return timeAgoStr;
    }

    public void setTimeAgoStr(String timeAgoStr) {
        this.timeAgoStr = timeAgoStr;
    }

    public String getYtVideoId() {
        return ytVideoId;
    }

    public void setYtVideoId(String ytVideoId) {
        this.ytVideoId = ytVideoId;
    }

    public String getAttachmentsJsonStr() {
        return attachmentsJsonStr;
    }

    public void setAttachmentsJsonStr(String attachmentsJsonStr) {
        this.attachmentsJsonStr = attachmentsJsonStr;
    }

    public ArrayList<AttachData> getAttachDatas() {
        return attachDatas;
    }

    public void setAttachDatas(ArrayList<AttachData> attachDatas) {
        this.attachDatas = attachDatas;
    }

    public DiscussionData() {
    }

    /**
     * Each read must match the write at the same position in writeToParcel, because the Parcel
     * holds only raw values. Reading viewCnt as a long instead of an int, for example, would shift
     * every later field and garble the rest of the object.
     */
    protected DiscussionData(Parcel in) {
        itemNo = in.readString();
        bbsNo = in.readString();
        categoryNo = in.readString();
        categoryName = in.readString();
        userNo = in.readString();
        userNickName = in.readString();
        userThumbUrl = in.readString();
        title = in.readString();
        content = in.readString();
        keyword = in.readString();
        thumbUrl = in.readString();
        lastViewdIp = in.readString();
        popular = in.readLong();
        viewCnt = in.readInt();
        gameName = in.readString();
        gameId = in.readString();
        gameThumbUrl = in.readString();
        replyCnt = in.readInt();
        likeCnt = in.readInt();
        hateCnt = in.readInt();
        shareUrl = in.readString();
        // A byte of 0 means false and any other value means true, mirroring the 1 or 0 written for
        // each flag.
        isNew = in.readByte() != 0;
        owner = in.readByte() != 0;
        createDate = in.readLong();
        updatedDate = in.readLong();
        timeAgoStr = in.readString();
        ytVideoId = in.readString();
        attachmentsJsonStr = in.readString();
        // Rebuilds the list with AttachData's CREATOR. If null was written, writeTypedList
        // recorded that and this call returns null, so a post without attachments stays null
        // rather than becoming an empty list.
        attachDatas = in.createTypedArrayList(AttachData.CREATOR);
    }

    /**
     * CREATOR is what Parcel and Intent extras use to rebuild the object. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<DiscussionData> CREATOR = new Creator<DiscussionData>() {
        @Override
        public DiscussionData createFromParcel(Parcel in) {
            return new DiscussionData(in);
        }

        @Override
        public DiscussionData[] newArray(int size) {
            return new DiscussionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. flags is not
     * consulted, and describeContents returns 0 because no file descriptors are written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemNo);
        dest.writeString(bbsNo);
        dest.writeString(categoryNo);
        dest.writeString(categoryName);
        dest.writeString(userNo);
        dest.writeString(userNickName);
        dest.writeString(userThumbUrl);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(keyword);
        dest.writeString(thumbUrl);
        dest.writeString(lastViewdIp);
        dest.writeLong(popular);
        dest.writeInt(viewCnt);
        dest.writeString(gameName);
        dest.writeString(gameId);
        dest.writeString(gameThumbUrl);
        dest.writeInt(replyCnt);
        dest.writeInt(likeCnt);
        dest.writeInt(hateCnt);
        dest.writeString(shareUrl);
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (owner ? 1 : 0));
        dest.writeLong(createDate);
        dest.writeLong(updatedDate);
        dest.writeString(timeAgoStr);
        dest.writeString(ytVideoId);
        dest.writeString(attachmentsJsonStr);
        // A new field belongs at the same position here and in the constructor; appending it at
        // the end of both keeps every existing position unchanged.
        dest.writeTypedList(attachDatas);
    }
}
