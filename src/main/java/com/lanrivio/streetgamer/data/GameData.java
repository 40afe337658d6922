/*
 * Describes a game entry, which the isAd flag marks as a regular game or an ad, and passes it
 * between components as a Parcelable. writeToParcel writes thirteen values in declaration order:
 * twelve strings, plus the isAd flag as one byte between promoTxt and chatServerHost. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.lanrivio.streetgamer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Game (video category) or game ad: names, package, images, install link and chat server.
 */
public class GameData implements Parcelable {

    private String gameNo = "";
    private String gameName = "";
    private String gameSubName = "";
    private String packageName = "";
    private String gameIconUrl = "";
    private String gameBgUrl = "";
    private String installUrl = "";
    private String promoTxt = "";
    /**
     * isAd is the only non-string field. It starts false and has the getter isAd() and the setter
     * setAd().
     */
    private boolean isAd;
    private String chatServerHost = "";
    /**
     * The chat port is stored as a string, so a caller that needs a number must parse it, and an
     * empty or non-numeric value will fail at that point rather than here.
     */
    private String chatServerPort = "";
    private String eventInfo = "";
    /**
     * viewCount is text too, and nothing here formats or parses it.
     */
    private String viewCount = "";

    public String getGameNo() {
        return gameNo;
    }

    public void setGameNo(String gameNo) {
        this.gameNo = gameNo;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameSubName() {
        return gameSubName;
    }

    public void setGameSubName(String gameSubName) {
        this.gameSubName = gameSubName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameIconUrl() {
        return gameIconUrl;
    }

    public void setGameIconUrl(String gameIconUrl) {
        this.gameIconUrl = gameIconUrl;
    }

    public String getGameBgUrl() {
        return gameBgUrl;
    }

    public void setGameBgUrl(String gameBgUrl) {
        this.gameBgUrl = gameBgUrl;
    }

    public String getInstallUrl() {
        return installUrl;
    }

    public void setInstallUrl(String installUrl) {
        this.installUrl = installUrl;
    }

    public String getPromoTxt() {
        return promoTxt;
    }

    public void setPromoTxt(String promoTxt) {
        this.promoTxt = promoTxt;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        this.isAd = ad;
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

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public GameData() {
    }

    /**
     * Reading the fields in any other order misaligns every value after the change, since the
     * Parcel stores no field names.
     */
    protected GameData(Parcel in) {
        gameNo = in.readString();
        gameName = in.readString();
        gameSubName = in.readString();
        packageName = in.readString();
        gameIconUrl = in.readString();
        gameBgUrl = in.readString();
        installUrl = in.readString();
        promoTxt = in.readString();
        // Any nonzero byte counts as true, and writeToParcel only ever writes 1 or 0.
        isAd = in.readByte() != 0;
        chatServerHost = in.readString();
        chatServerPort = in.readString();
        eventInfo = in.readString();
        viewCount = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray just allocates an
     * empty array of the given size.
     */
    public static final Creator<GameData> CREATOR = new Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel in) {
            return new GameData(in);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it at the same position in the Parcel
     * constructor; putting it last in both leaves every existing position unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameNo);
        dest.writeString(gameName);
        dest.writeString(gameSubName);
        dest.writeString(packageName);
        dest.writeString(gameIconUrl);
        dest.writeString(gameBgUrl);
        dest.writeString(installUrl);
        dest.writeString(promoTxt);
        dest.writeByte((byte) (isAd ? 1 : 0));
        dest.writeString(chatServerHost);
        dest.writeString(chatServerPort);
        dest.writeString(eventInfo);
        dest.writeString(viewCount);
    }
}
