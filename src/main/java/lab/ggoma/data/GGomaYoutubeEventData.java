/*
 * Holds the details of one YouTube live event, such as its ids, title, thumbnail, chat id and the
 * broadcast object. It also builds the full primary and backup ingestion URLs from an
 * IngestionInfo by attaching the stream name. The setters only store values, except the ingestion
 * ones, which build the URL at the moment they are called.
 */
package lab.ggoma.data;

import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;

public class GGomaYoutubeEventData {
    private static final String TAG = "GGOMA";

    private String id;
    /**
     * Stored by setBounceId and read back through getBoucnceId.
     */
    private String nowBounceId;
    private String title;
    private String thumburl;
    private String livechatid;
    private String mIngestionAddress;
    private String mBackupIngestionAddress;

    private LiveBroadcast returnedBroadcast;

    private boolean isEnableEmbed = false;

    public GGomaYoutubeEventData () { }

    public void setEnableEmbed(boolean enableEmbed) {isEnableEmbed = enableEmbed; }
    public boolean isEnableEmbed() { return isEnableEmbed; }
    public void setId(String _id) {
        id = _id;
    }
    public String getId() {
        return id;
    }
    public void setBounceId(String _id) {
        nowBounceId = _id;
    }
    public String getBoucnceId() {
        return nowBounceId;
    }
    public void setTitle(String _title) {
        title = _title;
    }
    public String getTitle() {
        return title;
    }
    public void setThumburl (String _url) {
        thumburl = _url;
    }
    public String getThumburl() {
        return thumburl;
    }
    public void setLiveChatId (String _id) {
        livechatid = _id;
    }
    public String getLiveChatId() { return livechatid; }

    public void setIngestionAddress (IngestionInfo ingestionInfo) {
        mIngestionAddress = getIngestionAddress(false, ingestionInfo);
    }
    public String getIngestionAddress() { return mIngestionAddress; }
    public void setBackupIngestionAddress (IngestionInfo ingestionInfo) {
        mBackupIngestionAddress = getIngestionAddress(true, ingestionInfo);
    }
    public String getBackupIngestionAddress() { return mBackupIngestionAddress; }
    public void setBroadcastData (LiveBroadcast liveBroadcast) { returnedBroadcast = liveBroadcast; }
    public LiveBroadcast getBroadcastData() { return returnedBroadcast; }
    /**
     * The primary address gets "/" plus the stream name appended with no query handling. A backup
     * address with a query is split around it: "host/app?k=v" with stream "s" gives
     * "host/app/s?k=v". Any text after a second "?" is dropped.
     */
    public String getIngestionAddress(boolean backup, IngestionInfo ingestionInfo) {
        if(backup) {
            String backupIngestionAddress = ingestionInfo.getBackupIngestionAddress();
            if(backupIngestionAddress.contains("?")) {
                return backupIngestionAddress.split("\\?")[0] + "/" + ingestionInfo.getStreamName() + "?" + backupIngestionAddress.split("\\?")[1];
            }else
                return ingestionInfo.getBackupIngestionAddress() + "/" + ingestionInfo.getStreamName();
        }else
            return ingestionInfo.getIngestionAddress() + "/" + ingestionInfo.getStreamName();
    }

    @Override
    public String toString() { return id + " " + title + " " + thumburl + " " + mIngestionAddress + " " + mBackupIngestionAddress; } }
