package lab.ggoma.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.TimeZone;
import java.util.regex.Pattern;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeCompleteLiveEvent;

import org.json.JSONObject;

public class GGomaYouTubeHelper {

    private static final String TAG = "GGomaYouTubeHelper";

    private static final String YOUTUBE_NOT_ALLOW_TITEL_PATTERN_1 = "([<>\\(\\)&~#\\|@\\u20AC-\\u20CF\\u00A9\\u2122\\u00AE\"]+)"; //strip illegal characters
    private static final String YOUTUBE_NOT_ALLOW_TITEL_PATTERN_2 = "([\\u0000-\\u001F\\u007F\\u0080-\\u009F\\u2400-\\u243F\\u061C\\u200E\\u2000\\u202A-\\u202E\\uFFF9\\uFFFA\\uFFFB\\u2000-\\u200F\\u2028\\u2029]+)"; //strip invalid characters

    public static int getYouTubeErrorType(String err) {
        if (err.contains("invalidTitle")) {
            return 3207;
        } else if (err.contains("livePermissionBlocked")) {
            return 3208;
        } else if (err.contains("liveStreamingNotEnabled")) {
            return 3209;
        } else if (err.contains("invalidScheduledStartTime")) {
            return 3210;
        } else if (err.contains("invalidEmbedSetting")) {
            return 3211;
        } else if (err.contains("insufficientLivePermissions")) {
            return 3212;
        } else {
            // unknownError 등 유튜브 오류 일때
            return 3200;
        }
    }

    public static void checkYoutubeLiveCompleteException(Context context) {
        String liveID = "";
        try {
            liveID = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_YOUTUBE_CHANNEL_ID");
        } catch (Exception e) {
        }
        if (liveID == null || liveID.isEmpty()) {
            return;
        }
        SGRGoogle.getInstance().youtubeCompleteLiveEvent(context, liveID, new YouTubeCompleteLiveEvent.IYoutubeAsyncCompleteLiveEvent() {
            @Override
            public void onSuccessCompleteLiveEvent(String result) {
                if (result != null && result.equals("success")) {
                    LogUtils.v(TAG, "onSuccessCompleteLiveEvent result : " + result);
                    try {
                        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_YOUTUBE_CHANNEL_ID", "");
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public static void checkYoutubeLiveStreamingEnable(Context context) {
        GGomaMediaServiceUtil.lanuchYoutubeAccountRecoverable(context);
    }

    public static String adjustTitleforYoutube(Context context, String title) {
        String fixedTtile = context.getString(R.string.prefix_youtube_live) + " " + title;
        if (fixedTtile.length() > 48) {
            fixedTtile = fixedTtile.substring(0, 48);
        }
        fixedTtile = Pattern.compile(YOUTUBE_NOT_ALLOW_TITEL_PATTERN_1).matcher(fixedTtile).replaceAll("");
        fixedTtile = Pattern.compile(YOUTUBE_NOT_ALLOW_TITEL_PATTERN_2).matcher(fixedTtile).replaceAll("").replaceAll("\\n", "").replaceAll("\u3010","").replaceAll("\u3011","").replaceAll(",","");
        return fixedTtile;
    }
    public static String getYouTubeDescription(Context context, String originalDescription) {
        String link = "http://streaming.example/donate/" + TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO");
        String desc = context.getString(R.string.msg_description_youtube_live);
        if (originalDescription != null && !originalDescription.isEmpty()) {
            desc = desc + "SGETHER : \n" + originalDescription;
        } else {
            desc = desc + "\nSGETHER\n" + "http://streaming.example/";
        }
        String timezone = TimeZone.getDefault().getID();
        if (timezone.contains("Seoul")) { // 국내 유저의 경우에만 포함
            desc += "\n\n사탕으로 후원하기 :\n" + link + "\n\n";
        }
        return desc;
    }

    public static String getYouTubeChID(VideoData videoData) {
        String ytID = "";
        try {
            String mediaType = videoData.getLiveType();
            if (mediaType == null || mediaType.isEmpty()) {
                return "";
            }
            if (mediaType.equalsIgnoreCase("all")) {
                mediaType = "youtube";
            }
            if (mediaType.equalsIgnoreCase("youtube")) {
                ytID = videoData.getVideoYtChannelId();
                if (ytID == null || ytID.isEmpty()) {
                    String ytExInfo = videoData.getVideoYtExtraInfo();
                    JSONObject job = new JSONObject(ytExInfo);
                    ytID = job.getString("ytch_id"); // youtube channel id
                }
            }
        } catch (Exception e) {
            LogUtils.n("GGOMA", e.toString());
        }
        return ytID;
    }

    /**
     * Returns the reason of the first error reported by the Google (YouTube) API.
     */
    public static String getGoogleJsonResponsReason(GoogleJsonResponseException e) {
        if (e == null) {
            return "youtube_error";
        }
        if (e.toString().contains("500 Internal Server Error")) {
            return "500 Internal Server Error";
        }
        if (e.getDetails() != null && e.getDetails().getErrors() != null && e.getDetails().getErrors().size() > 0) {
            return e.getDetails().getErrors().get(0).getReason();
        }
        return "youtube_error";
    }

    public static boolean isIgnoreYouTubeChatError(String error) {
        if (TextUtils.isEmpty(error)) {
            return true;
        }
        if (error.contains("Network is unreachable")) {
            return true;
        }
        if (error.contains("Unable to resolve host")) {
            return true;
        }
        if (error.contains("Software caused connection abort")) { // socket write error , 네트워크 불안정
            return true;
        }
        if (error.contains("Connection timed out")) {
            return true;
        }
        if (error.contains("connect timed out")) {
            return true;
        }
        if (error.contains("Read timed out")) {
            return true;
        }
        return false;
    }

}
