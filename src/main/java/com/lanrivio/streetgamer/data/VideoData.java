/*
 * Holds one video or live broadcast and implements Parcelable so the whole record can travel
 * inside a Parcel. Callers fill it through setters. writeToParcel writes the fields in a fixed
 * order, ending with the nested gameData through writeParcelable and the ads list through
 * writeTypedList, and the protected Parcel constructor, reached through CREATOR, reads them back
 * in the same order. An object rebuilt from a parcel therefore has playbackPosition 0, whatever
 * the sender held. Strings start as "", gameData as a new GameData and adsLiat as an empty list,
 * but unparcelling replaces both with whatever the parcel held.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Video or live broadcast: post info, uploader, counts, media, YouTube and chat server data, game
 * and ads.
 */
public class VideoData implements Parcelable {

    /**
     * type, originType and liveType are free Strings; this class defines no set of allowed values
     * and checks none.
     */
    private String type = "";
    private String originType = "";
    private String liveType = "";
    private String itemNo = "";
    private String bbsNo = "";
    private String title = "";
    private String content = "";
    private String keyword = "";
    private String tags = "";
    private String lang = "";
    private String videoExplain = "";
    /**
     * Path, file name and thumbnails are stored exactly as given; nothing here joins videoPath
     * with videoFileName or checks that a file exists.
     */
    private String videoPath = "";
    private String videoFileName = "";
    private String videoThumb = "";
    /**
     * Read and written through getvideoThumbGif and setvideoThumbGif, which are spelled with a
     * lower-case v.
     */
    private String videoThumbGif = "";
    private String videoOrientation = "";
    /**
     * Both start at 0 until set, so an aspect ratio computed from a fresh object divides by zero;
     * set values such as 1920 and 1080 give 16:9.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * duration (a long) and strDuration (a String) are set independently, and neither setter
     * touches the other, so they can disagree if only one is set.
     */
    private long duration;
    private String strDuration = "";
    /**
     * The counts are Strings that callers show or parse. upCnt also has a numeric twin, upCntLong,
     * which is set and parcelled on its own, so the two differ if only one setter is called.
     */
    private String viewCnt = "";
    private String likeCnt = "";
    private String upCnt = "";
    private long upCntLong;
    private String hateCnt = "";
    private String commentCnt = "";
    private String userNo = "";
    private String userNickName = "";
    private String userThumb = "";
    private String userColor = "";
    private String badgeURL = "";
    /**
     * Four flags, each parcelled as one byte, 1 or 0, and read back as true for any non-zero byte.
     */
    private boolean isNew;
    private boolean isFavorite;
    private boolean isFollow;
    private boolean isLike;
    /**
     * Dates, timeago and the URLs below are stored as given; no parsing, formatting or URL
     * checking happens in this class.
     */
    private String dateCreate = "";
    private String dateUpdate = "";
    private String timeago = "";
    private String shareUrl = "";
    private String webViewUrl = "";
    private String cartLink = "";
    /**
     * deviceOsVersion is an int, while the app version and model are Strings, so each group goes
     * through a different Parcel call.
     */
    private String deviceAppVersion = "";
    private String deviceModel = "";
    private int deviceOsVersion;
    /**
     * ytEmbeddable is a String, not a boolean; its getter is getYTEmbeddableFlag and its setter is
     * setYTEmbeddable.
     */
    private String youtubeId = "";
    private String ytEmbeddable = "";
    private String videoYtAccount = "";
    private String videoYtChannelId = "";
    private String videoYtExtraInfo = "";
    /**
     * chatServerVersion is an int but chatServerPort is a String, so a caller needing a numeric
     * port has to parse it, and Integer.parseInt throws on the "" default.
     */
    private int chatServerVersion;
    private String chatServerHost = "";
    private String chatServerPort = "";
    private String chatIntro = "";
    /**
     * Held as raw text; this class neither parses nor validates it.
     */
    private String roleJsonStr = "";
    private String eventInfo = "";
    private String categoryId = "";
    private String categoryName = "";
    private String categoryThumb = "";
    /**
     * Starts as a new GameData, so getGameData is non-null on a fresh object. The Parcel
     * constructor replaces it with what readParcelable returns, which is null if null was written.
     */
    private GameData gameData = new GameData();
    /**
     * Starts empty and has no setter: callers add to or clear the list returned by getAdsLiat, and
     * the Parcel constructor replaces it with the list built by createTypedArrayList.
     */
    private ArrayList<ADSData> adsLiat = new ArrayList<>();
    private long playbackPosition;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginType() {
        return originType;
    }

    public void setOriginType(String originType) {
        this.originType = originType;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getBbsNo() {
        return bbsNo;
    }

    public void setBbsNo(String bbsNo) {
        this.bbsNo = bbsNo;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVideoExplain() {
        return videoExplain;
    }

    public void setVideoExplain(String videoExplain) {
        this.videoExplain = videoExplain;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getvideoThumbGif() {
        return videoThumbGif;
    }

    public void setvideoThumbGif(String videoThumbGif) {
        this.videoThumbGif = videoThumbGif;
    }

    public String getVideoOrientation() {
        return videoOrientation;
    }

    public void setVideoOrientation(String videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStrDuration() {
        return strDuration;
    }

    public void setStrDuration(String strDuration) {
        this.strDuration = strDuration;
    }

    public String getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(String viewCnt) {
        this.viewCnt = viewCnt;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getUpCnt() {
        return upCnt;
    }

    public void setUpCnt(String upCnt) {
        this.upCnt = upCnt;
    }

    public long getUpCntLong() {
        return upCntLong;
    }

    public void setUpCntLong(long upCntLong) {
        this.upCntLong = upCntLong;
    }

    public String getHateCnt() {
        return hateCnt;
    }

    public void setHateCnt(String hateCnt) {
        this.hateCnt = hateCnt;
    }

    public String getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(String commentCnt) {
        this.commentCnt = commentCnt;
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

    public String getUserThumb() {
        return userThumb;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }

    public String getUserColor() {
        return userColor;
    }

    public void setUserColor(String userColor) {
        this.userColor = userColor;
    }

    public String getBadgeURL() {
        return badgeURL;
    }

    public void setBadgeURL(String badgeURL) {
        this.badgeURL = badgeURL;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(String dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public String getCartLink() {
        return cartLink;
    }

    public void setCartLink(String cartLink) {
        this.cartLink = cartLink;
    }

    public String getDeviceAppVersion() {
        return deviceAppVersion;
    }

    public void setDeviceAppVersion(String deviceAppVersion) {
        this.deviceAppVersion = deviceAppVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(int deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getYTEmbeddableFlag() {
        return ytEmbeddable;
    }

    public void setYTEmbeddable(String ytEmbeddable) {
        this.ytEmbeddable = ytEmbeddable;
    }

    public String getVideoYtAccount() {
        return videoYtAccount;
    }

    public void setVideoYtAccount(String videoYtAccount) {
        this.videoYtAccount = videoYtAccount;
    }

    public String getVideoYtChannelId() {
        return videoYtChannelId;
    }

    public void setVideoYtChannelId(String videoYtChannelId) {
        this.videoYtChannelId = videoYtChannelId;
    }

    public String getVideoYtExtraInfo() {
        return videoYtExtraInfo;
    }

    public void setVideoYtExtraInfo(String videoYtExtraInfo) {
        this.videoYtExtraInfo = videoYtExtraInfo;
    }

    public int getChatServerVersion() {
        return chatServerVersion;
    }

    public void setChatServerVersion(int chatServerVersion) {
        this.chatServerVersion = chatServerVersion;
    }

    public String getChatServerHost() {
        return chatServerHost;
    }

    public void setChatServerHost(String chatServerHost) {
        this.chatServerHost = chatServerHost;
    }

    public String getChatServerPort() {
        return chatServerPort;
    }

    public void setChatServerPort(String chatServerPort) {
        this.chatServerPort = chatServerPort;
    }

    public String getChatIntro() {
        return chatIntro;
    }

    public void setChatIntro(String chatIntro) {
        this.chatIntro = chatIntro;
    }

    public String getRoleJsonStr() {
        return roleJsonStr;
    }

    public void setRoleJsonStr(String roleJsonStr) {
        this.roleJsonStr = roleJsonStr;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryThumb() {
        return categoryThumb;
    }

    public void setCategoryThumb(String categoryThumb) {
        this.categoryThumb = categoryThumb;
    }

    public GameData getGameData() {
        return gameData;
    }

    /**
     * Accepts null; writeParcelable then writes a null marker, and the rebuilt object gets null
     * back from readParcelable.
     */
    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    /**
     * Returns the held list, not a copy, so changes made through it are written by the next
     * writeToParcel.
     */
    public ArrayList<ADSData> getAdsLiat() {
        return adsLiat;
    }

    /**
     * Where the old player left the video, for its popup to go on from (not parcelled).
     */
    public long getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(long playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public VideoData() {
    }

    /**
     * Rebuilds a video from a Parcel written by writeToParcel, and the reads must follow the
     * writes one for one in both type and order. For example, duration and upCntLong are read with
     * readLong because they were written with writeLong. Reading either with readInt would take
     * only four of the eight bytes and shift every later field.
     */
    protected VideoData(Parcel in) {
        type = in.readString();
        originType = in.readString();
        liveType = in.readString();
        itemNo = in.readString();
        bbsNo = in.readString();
        title = in.readString();
        content = in.readString();
        keyword = in.readString();
        tags = in.readString();
        lang = in.readString();
        videoExplain = in.readString();
        videoPath = in.readString();
        videoFileName = in.readString();
        videoThumb = in.readString();
        videoThumbGif = in.readString();
        videoOrientation = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        duration = in.readLong();
        strDuration = in.readString();
        viewCnt = in.readString();
        likeCnt = in.readString();
        upCnt = in.readString();
        upCntLong = in.readLong();
        hateCnt = in.readString();
        commentCnt = in.readString();
        userNo = in.readString();
        userNickName = in.readString();
        userThumb = in.readString();
        userColor = in.readString();
        badgeURL = in.readString();
        isNew = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        isFollow = in.readByte() != 0;
        isLike = in.readByte() != 0;
        dateCreate = in.readString();
        dateUpdate = in.readString();
        timeago = in.readString();
        shareUrl = in.readString();
        webViewUrl = in.readString();
        cartLink = in.readString();
        deviceAppVersion = in.readString();
        deviceModel = in.readString();
        deviceOsVersion = in.readInt();
        youtubeId = in.readString();
        ytEmbeddable = in.readString();
        videoYtAccount = in.readString();
        videoYtChannelId = in.readString();
        videoYtExtraInfo = in.readString();
        chatServerVersion = in.readInt();
        chatServerHost = in.readString();
        chatServerPort = in.readString();
        chatIntro = in.readString();
        roleJsonStr = in.readString();
        eventInfo = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryThumb = in.readString();
        // Passing GameData's class loader lets the Parcel resolve the class name written by
        // writeParcelable and find its CREATOR; a null written there comes back as null.
        gameData = in.readParcelable(GameData.class.getClassLoader());
        // Builds a new ArrayList of ADSData through ADSData.CREATOR, replacing the empty default
        // list; this is the last read and matches writeTypedList as the last write.
        adsLiat = in.createTypedArrayList(ADSData.CREATOR);
    }

    /**
     * Android looks this up as the public static CREATOR field to rebuild single VideoData objects
     * and arrays from a Parcel.
     */
    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        // Returns an array of the given size with all slots null.
        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    /**
     * 0 means nothing written here holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, so a field added here needs a
     * read at the same position there. flags is only passed on to writeParcelable for gameData.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(originType);
        dest.writeString(liveType);
        dest.writeString(itemNo);
        dest.writeString(bbsNo);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(keyword);
        dest.writeString(tags);
        dest.writeString(lang);
        dest.writeString(videoExplain);
        dest.writeString(videoPath);
        dest.writeString(videoFileName);
        dest.writeString(videoThumb);
        dest.writeString(videoThumbGif);
        dest.writeString(videoOrientation);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        // duration and, further down, upCntLong are the only longs written here, and each must
        // stay paired with a readLong at the same position.
        dest.writeLong(duration);
        dest.writeString(strDuration);
        dest.writeString(viewCnt);
        dest.writeString(likeCnt);
        dest.writeString(upCnt);
        dest.writeLong(upCntLong);
        dest.writeString(hateCnt);
        dest.writeString(commentCnt);
        dest.writeString(userNo);
        dest.writeString(userNickName);
        dest.writeString(userThumb);
        dest.writeString(userColor);
        dest.writeString(badgeURL);
        // Each flag becomes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeString(dateCreate);
        dest.writeString(dateUpdate);
        dest.writeString(timeago);
        dest.writeString(shareUrl);
        dest.writeString(webViewUrl);
        dest.writeString(cartLink);
        dest.writeString(deviceAppVersion);
        dest.writeString(deviceModel);
        dest.writeInt(deviceOsVersion);
        dest.writeString(youtubeId);
        dest.writeString(ytEmbeddable);
        dest.writeString(videoYtAccount);
        dest.writeString(videoYtChannelId);
        dest.writeString(videoYtExtraInfo);
        dest.writeInt(chatServerVersion);
        dest.writeString(chatServerHost);
        dest.writeString(chatServerPort);
        dest.writeString(chatIntro);
        dest.writeString(roleJsonStr);
        dest.writeString(eventInfo);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(categoryThumb);
        // Writes the GameData class name followed by GameData's own writeToParcel output, or a
        // null marker when gameData is null.
        dest.writeParcelable(gameData, flags);
        // Writes the list size followed by each ADSData; it is the last write, matching
        // createTypedArrayList as the last read.
        dest.writeTypedList(adsLiat);
    }
}
