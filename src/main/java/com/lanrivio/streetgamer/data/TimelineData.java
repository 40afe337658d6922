/*
 * Mutable holder for one timeline entry: its type, its no and bbsNo kept as Strings, title and
 * description, thumbnail, video and YouTube references, live type and state, the posting user,
 * three counts, a creation-time text and a list of replies. It has no logic; callers fill it
 * through the setters and read it back through the getters. Every String field starts as an empty
 * string, but the reply list starts as null, so code reading getReplyList has to handle null until
 * setReplyList has been called.
 */
package com.lanrivio.streetgamer.data;

import java.util.ArrayList;

/**
 * Timeline entry, a post or a discussion, with its counts and replies.
 */
public class TimelineData {

    private String type = "";
    private String no = "";
    private String bbsNo = "";
    private String title = "";
    private String desc = "";
    private String thumbUrl = "";
    private String videoUrl = "";
    private String youtubeId = "";
    private String liveType = "";
    private String state = "";
    private String userNo = "";
    private String nickName = "";
    private String userThumbUrl = "";
    /**
     * likeCount, viewCount and replyCount are Strings, so they can be shown as given but must be
     * parsed before any arithmetic; Integer.parseInt on the empty default throws
     * NumberFormatException.
     */
    private String likeCount = "";
    private String viewCount = "";
    private String replyCount = "";
    /**
     * Only this already-formatted text is held; there is no numeric time field beside it to sort
     * or compare entries by.
     */
    private String createTimeText = "";
    /**
     * Starts null, not empty, unlike every other field in this class, which all start as "".
     */
    private ArrayList<ReplyData> replyList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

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

    public String getUserThumbUrl() {
        return userThumbUrl;
    }

    public void setUserThumbUrl(String userThumbUrl) {
        this.userThumbUrl = userThumbUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public String getCreateTimeText() {
        return createTimeText;
    }

    public void setCreateTimeText(String createTimeText) {
        this.createTimeText = createTimeText;
    }

    public ArrayList<ReplyData> getReplyList() {
        return replyList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getReplyList.
     */
    public void setReplyList(ArrayList<ReplyData> replyList) {
        this.replyList = replyList;
    }

    public TimelineData() {
    }
}
