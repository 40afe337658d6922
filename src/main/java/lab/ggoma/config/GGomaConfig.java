/*
 * Gathers the settings of one broadcast session. Video and audio configs are fixed at
 * construction, and per-platform flags and strings are public fields. A map from names to
 * GGomaBroadConfig targets is filled through addBroadConfig. The map is then read back by key, as
 * its first entry, or flattened into publish URLs, with keys containing "Youtube" placed first.
 */
package lab.ggoma.config;

import com.lanrivio.streetgamer.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GGomaConfig {
    private static final String TAG = "GGOMA";

    /**
     * HashMap iteration order is unspecified, so "first" and the order within each URL group carry
     * no meaning. Adding an existing key replaces its target.
     */
    private HashMap<String, GGomaBroadConfig> mBroadConfigList = new HashMap<String, GGomaBroadConfig>();

    public String mBroadPostNo = "";
    public String mRaidPostNo = "";
    public String mBroadTitle = "";
    public String mBroadCategory = "";
    public String mBroadChatHost = "";
    public String mBroadChatPort = "";
    public String mYouTubeChatId = "";
    public boolean mIsYouTubeChatEnable = true;
    public boolean mIsTwitchChatEnable = true;

    public String mQualityFormat = "480p";
    public Boolean mQualityBest = false;

    public String mYouTubeLatencyProfile = "low";
    public String mYouTubeDescription = "";
    public String mBroadDesc = "";

    public int mInitNetworkInterfaceType = 0;
    public int mRaidChatUserCount = 0;

    private String appName = "";
    private String packageName = "";
    private String recordFileFullName = "";

    private boolean mEnableAudio = false;

    public boolean mIsEnableYouTube = false;

    public boolean mEnableYouTubeCast = false;
    public boolean mEnableTwitchCast = false;
    public boolean mEnableClpCast = false;
    public boolean mEnableCustomRtmpCast = true;
    public boolean mIsOnlyCustomRtmpCast = false;
    public boolean mIsYouTubeUnregistered = false;
    public boolean mIsYouTubeNowStreaming = false;
    public boolean mIsYouTubeEmbeddable = false;

    private GGomaVideoConfig mVideoConfig;
    private GGomaAudioConfig mAudioConfig;

    public GGomaConfig(boolean enableAudio, GGomaVideoConfig videoConfig, GGomaAudioConfig audioConfig) {
        mEnableAudio = enableAudio;
        mVideoConfig = videoConfig;
        mAudioConfig = audioConfig;

        // These assignments repeat the field defaults, so a new config always starts with these
        // casts off and no chat id.
        mEnableYouTubeCast = false;
        mEnableTwitchCast = false;
        mIsEnableYouTube = false;
        mYouTubeChatId = "";
    }


    public void addBroadConfig(String key, GGomaBroadConfig broadConfig) {
        mBroadConfigList.put(key, broadConfig);
    }

    /**
     * Returns the live map itself, so changes made through it alter this config.
     */
    public HashMap<String, GGomaBroadConfig> getBroadConfigList() {
        return mBroadConfigList;
    }

    // YouTube targets are listed first, followed by all other targets
    public ArrayList<String> getPublishURLArray() {
        // Each entry is the publish URL alone, or "publish|backup" when the backup is non-empty;
        // for example, A and B give "A|B". The "Youtube" match is case-sensitive.
        ArrayList<String> publishList = new ArrayList<String>();

        for (String key : getBroadConfigList().keySet() ) {
            if( key.contains("Youtube") == false ) continue;
            String pulbishURL = getBroadConfig(key).mBroadPublishURL;
            String backupURL = getBroadConfig(key).mBroadPublishBackupURL;
            if (backupURL.isEmpty() == false) {
                pulbishURL = pulbishURL + "|" + (backupURL == null ? "" : backupURL);
                publishList.add(pulbishURL);
            } else {
                publishList.add(pulbishURL);
            }
        }

        // This second pass uses the opposite test, so every key lands in exactly one pass.
        for (String key : getBroadConfigList().keySet() ) {
            if( key.contains("Youtube") == true ) continue;
            String pulbishURL = getBroadConfig(key).mBroadPublishURL;
            String backupURL = getBroadConfig(key).mBroadPublishBackupURL;
            if( backupURL.isEmpty() == false ) {
                pulbishURL = pulbishURL + "|" + (backupURL == null ? "" : backupURL);
                publishList.add(pulbishURL);
            } else {
                publishList.add(pulbishURL);
            }
        }

        return publishList;
    }

    public GGomaBroadConfig getBroadConfig(String key) {
        return mBroadConfigList.get(key);
    }

    /**
     * Returns whichever target the HashMap iterates first. On an empty map, iterator().next()
     * throws NoSuchElementException.
     */
    public GGomaBroadConfig getFirstBroadConfig() {
        return mBroadConfigList.get(mBroadConfigList.keySet().iterator().next());
    }

    public void clearBroadConfigList() {
        mBroadConfigList.clear();
    }

    public GGomaVideoConfig getVideoConfig() {
        return mVideoConfig;
    }

    public GGomaAudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setRecordFileFullName(String recordFileFullName) {
        this.recordFileFullName = recordFileFullName;
    }

    public String getRecordFileFullName() {
        return recordFileFullName;
    }

    public boolean getEnableAudio() {
        return mEnableAudio;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Logs the video and audio summaries and the key of each target. Both configs are
     * dereferenced, so both must be non-null.
     */
    public void mediaInfo() {

        LogUtils.v(TAG,"VideoConfig : " + mVideoConfig.toString());
        LogUtils.v(TAG,"AudioConfig : " + mAudioConfig.toString());

        for (String key : mBroadConfigList.keySet() ) {
            LogUtils.v(TAG, "BroadConfig : " + key);
        }

    }
}
