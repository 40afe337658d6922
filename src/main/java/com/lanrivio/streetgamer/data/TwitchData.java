/*
 * Mutable holder for a linked Twitch account: the user number, Twitch id, name and email, the
 * stream key, a primary and a backup stream URL, and a creation text. All fields are Strings that
 * start as "", so an unset field reads as an empty string rather than null. There is no
 * validation; each setter stores what it receives, null included.
 */
package com.lanrivio.streetgamer.data;

/**
 * Linked Twitch account and its stream key and ingest URLs.
 */
public class TwitchData {

    private String userNo = "";
    private String twitchId = "";
    private String userName = "";
    private String userEmail = "";
    private String streamKey = "";
    private String streamUrl = "";
    /**
     * Kept beside streamUrl as a separate value; nothing in this class picks between the two, so
     * that choice is left to the caller.
     */
    private String streamUrlBackup = "";
    private String created = "";

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getTwitchId() {
        return twitchId;
    }

    public void setTwitchId(String twitchId) {
        this.twitchId = twitchId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getStreamKey() {
        return streamKey;
    }

    public void setStreamKey(String streamKey) {
        this.streamKey = streamKey;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrlBackup() {
        return streamUrlBackup;
    }

    public void setStreamUrlBackup(String streamUrlBackup) {
        this.streamUrlBackup = streamUrlBackup;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public TwitchData() {
    }
}
