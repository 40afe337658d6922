package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's shared helpers: counts for display, log-in state, and the screens opened from
 * anywhere in the app.
 */
public class StGamerUtil {

    private static final String TAG = "GGOMA_" + StGamerUtil.class.getSimpleName();

    private StGamerUtil() {

    }

    /**
     * A count for display: 999, 1.2k, 3.4M, ...
     */
    public static String withSuffix(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * Logged in: a user id and session key from the sign-in are kept (the two every request
     * carries).
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID"))
                && !TextUtils.isEmpty(TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY"));
    }

    /**
     * Forgets the signed-in user: what the sign-in kept is cleared. Called when the user logs out
     * and when the server answers 403 (the session ended).
     */
    public static void logout(Context context) {
        LogUtils.n(TAG, "logout");
        for (String key : SESSION_KEYS) {
            TrayPreferenceUtils.setString(context, key, "");
        }
        TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_USER_IS_ADMIN", false);
    }

    private static final String[] SESSION_KEYS = {
            "tv.streetgamer.preference.KEY_UNIQUE_ID",
            "tv.streetgamer.preference.KEY_SESSION_KEY",
            "tv.streetgamer.preference.KEY_USER_NAME",
            "tv.streetgamer.preference.KEY_USER_NO",
            "tv.streetgamer.preference.KEY_USER_THUMB_URL",
            "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS",
            "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE",
            "tv.streetgamer.preference.KEY_USER_LEVEL"
    };

    /**
     * The country whose videos the global list shows: the one last picked there, else the
     * device's.
     */
    public static String getCountry(Context context) {
        return TrayPreferenceUtils.getString(context, "KEY_USER_COUNTRY", Locale.getDefault().getCountry());
    }

    /**
     * "h" for a landscape video file, "v" for a portrait one (as shown, rotation applied).
     */
    public static String getVideoOrientation(String path) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int swap = width;
                width = height;
                height = swap;
            }
            return width >= height ? "h" : "v";
        } finally {
            retriever.release();
        }
    }

    /**
     * Text for reading aloud: symbols other than plain punctuation become spaces.
     */
    public static String specialStringReplace(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[^\\p{L}\\p{N}\\s.,!?]", " ");
    }
}
