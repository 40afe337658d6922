/*
 * Plain holder for one comment row: ten mutable fields with getters and setters and no behavior of
 * its own. Unlike the discussion and attachment classes, it isn't Parcelable.
 */
package com.lanrivio.streetgamer.data;

/**
 * Comment on a post (type 1) or reply in a discussion (type 2).
 */
public class CommentData {

    /**
     * type is an int with no initializer, so it reads 0 until setType is called.
     */
    private int type;
    private String commentNo = "";
    private String itemNo = "";
    private String userNo = "";
    private String nick = "";
    private String userThumbUrl = "";
    private String comment = "";
    /**
     * The date is kept three ways, and nothing here ties them together: date as text, dateCreate
     * as a long and timeago as ready-made text. Calling one setter doesn't update the other two.
     */
    private String date = "";
    /**
     * dateCreate reads 0 for a comment whose creation time was never set.
     */
    private long dateCreate;
    private String timeago = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCommentNo() {
        return commentNo;
    }

    public void setCommentNo(String commentNo) {
        this.commentNo = commentNo;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserThumbUrl() {
        return userThumbUrl;
    }

    public void setUserThumbUrl(String userThumbUrl) {
        this.userThumbUrl = userThumbUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(long dateCreate) {
        this.dateCreate = dateCreate;
    }

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public CommentData() {
    }
}
