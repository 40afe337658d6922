/*
 * Plain holder for one reply: eight string fields that start empty, each with a getter and a
 * setter, and no Parcelable support.
 */
package com.lanrivio.streetgamer.data;

/**
 * Reply to a discussion shown in the timeline.
 */
public class ReplyData {

    private String no = "";
    private String bbsNo = "";
    private String userNo = "";
    private String nickName = "";
    private String userThumbnail = "";
    /**
     * callNickname is set on its own; nothing here fills it from nickName or checks it.
     */
    private String callNickname = "";
    private String desc = "";
    /**
     * createTime is kept as text rather than a timestamp, so comparing two replies by time needs
     * it parsed first. String order matches time order only when both values use the same
     * fixed-width format.
     */
    private String createTime = "";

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

    public String getUserThumbnail() {
        return userThumbnail;
    }

    public void setUserThumbnail(String userThumbnail) {
        this.userThumbnail = userThumbnail;
    }

    public String getCallNickname() {
        return callNickname;
    }

    public void setCallNickname(String callNickname) {
        this.callNickname = callNickname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ReplyData() {
    }
}
