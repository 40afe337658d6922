/*
 * Plain holder for one ranking row. All twelve fields are strings that start empty, each with a
 * getter and a setter, and the class is not Parcelable.
 */
package com.lanrivio.streetgamer.data;

/**
 * Ranking row: rank and its change, user, counts and top donation badge counts.
 */
public class RankData {

    /**
     * rank and upRank are strings, so comparing them as strings puts "10" before "9"; numeric
     * order needs them parsed first.
     */
    private String rank = "";
    private String upRank = "";
    private String userNo = "";
    private String nickname = "";
    private String thumbnail = "";
    /**
     * onair is a string, not a boolean, and nothing here defines which values it takes.
     */
    private String onair = "";
    /**
     * The counts and the point are strings as well, so the default empty value can't be parsed as
     * a number.
     */
    private String visibleCnt = "";
    private String likeCnt = "";
    private String point = "";
    /**
     * The three top counts are separate fields with no array or total, so code that sums or loops
     * over them has to name each one.
     */
    private String top1AllCnt = "";
    private String top2AllCnt = "";
    private String top3AllCnt = "";

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getUpRank() {
        return upRank;
    }

    public void setUpRank(String upRank) {
        this.upRank = upRank;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOnair() {
        return onair;
    }

    public void setOnair(String onair) {
        this.onair = onair;
    }

    public String getVisibleCnt() {
        return visibleCnt;
    }

    public void setVisibleCnt(String visibleCnt) {
        this.visibleCnt = visibleCnt;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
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

    public RankData() {
    }
}
