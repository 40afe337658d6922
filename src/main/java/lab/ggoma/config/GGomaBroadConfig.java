/*
 * Holds one broadcast target's publish and backup URLs, id, key, title, thumbnail and description
 * as public mutable fields, each starting as an empty string.
 */
package lab.ggoma.config;

public class GGomaBroadConfig {
    private static final String TAG = "GGOMA";

    public String mBroadPublishURL = "";
    public String mBroadPublishBackupURL = "";
    public String mBroadBroadID = "";
    public String mBroadBroadKey = "";
    public String mBroadTitle = "";
    public String mBroadThumbURL = "";
    public String mBroadDesc = "";

    public GGomaBroadConfig() {

    }

    @Override
    public String toString() {
        // Joins every field into one pipe-separated line, including the key.
        return "GGomaBroadConfig : aurl:" + mBroadPublishURL + "|burl:" + mBroadPublishBackupURL + "|id:" + mBroadBroadID + "|key:" + mBroadBroadKey + "|title:" + mBroadTitle + "|thumb:" + mBroadThumbURL + "|desc:" + mBroadDesc;
    }

}
