/*
 * Static helpers for recording: building a timestamped .mp4 path in a StreetGamer folder on
 * external storage, deleting a finished file, checking whether the microphone can start recording,
 * and rendering a VideoData's description and device details as a small HTML fragment. The methods
 * share no state. createRecordFileFullName calls createDirIfNotExists so the folder exists before
 * the name is appended. Every method catches its own exceptions and logs them through LogUtils
 * instead of throwing.
 */
package lab.ggoma.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.VersionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GGomaRecordHelper {

    private static final String TAG = "GGOMA";

    /**
     * Builds a path such as &lt;external storage&gt;/StreetGamer/prefix_(20191002_110909).mp4
     */
    public static String createRecordFileFullName(String preFixName) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device language. The timestamp uses
        // the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String currentTime = format.format(new Date(System.currentTimeMillis()));
        String videoFilePath = Environment.getExternalStorageDirectory().getPath() + "/StreetGamer";
        // The folder is created before the file name is appended, so the returned path's parent
        // exists as long as mkdirs succeeds.
        createDirIfNotExists(videoFilePath);
        videoFilePath += "/" + preFixName + "_(" + currentTime + ").mp4";
        return videoFilePath;
    }

    /**
     * Creates the directory and any missing parents. Exceptions are logged, not thrown, and the
     * result is true on every path.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;
        try {
            File file = new File(path);
            if (!file.exists()) {
                LogUtils.d(TAG, "createDirIfNotExists : " + path);
                file.mkdirs();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
        return ret;
    }

    public static void deleteFile(String filePath) {
        try {
            File file = new File(filePath);
            // Only regular files are removed; a directory or a missing path is left as it is, and
            // the boolean from delete is not checked.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * Opens the mic at 44100 Hz, mono, 16-bit PCM with a 44100-byte buffer. It returns false if
     * the recorder is not stopped beforehand, if startRecording does not reach
     * RECORDSTATE_RECORDING, or if any call throws.
     */
    public static boolean validateMicAvailability() {
        Boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, 44100);
        try {
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                available = false;
            }

            recorder.startRecording();
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recorder.stop();
                available = false;
            }
            recorder.stop();
        } catch (Exception exception) {
            LogUtils.d(TAG, "validateMicAvailability Exception : " + exception);
            available = false;
        } finally {
            // The finally block runs on every path, including exceptions, so the probe always
            // releases the audio source it opened.
            recorder.release();
        }
        return available;
    }

    /**
     * Builds a fragment wrapped in small tags: the content, a blank line, the localized
     * device-info label, then fields joined by "   |   ". An empty device app version yields an
     * empty string. Any exception outside the JSON block returns whatever was appended up to that
     * point.
     */
    public static String getRecordContextInfo(Context context, VideoData videoData) {
        StringBuilder builder = new StringBuilder();
        try {
            String content = videoData.getContent();
            String deviceAppVersion = videoData.getDeviceAppVersion();
            if (TextUtils.isEmpty(deviceAppVersion)) {
                return builder.toString();
            }
            builder.append("<small>");
            int osVersion = videoData.getDeviceOsVersion();
            String appVersion = VersionUtil.getVersionName(osVersion);
            String deviceModelName = videoData.getDeviceModel();
            String ytExtraInfo = videoData.getVideoYtExtraInfo();
            String curLang = videoData.getLang();
            builder.append(content);
            builder.append("<br><br>");
            builder.append(context.getResources().getString(R.string.record_device_info));
            builder.append("<br>");
            // The first three fields are the app version, the model and the raw OS version number.
            builder.append(deviceAppVersion).append("   |   ").append(deviceModelName).append("   |   ").append(osVersion);
            // Language takes precedence. The name VersionUtil derives from the OS version is shown
            // only when the language is empty.
            if (!curLang.isEmpty()) {
                builder.append("   |   ");
                builder.append(curLang);
            } else if (!appVersion.isEmpty()) {
                builder.append("   |   ");
                builder.append(appVersion);
            }
            // A width of 1280 and a height of 720 append "1280x720". A width of 0 or less skips
            // the resolution field entirely.
            if (videoData.getVideoWidth() > 0) {
                builder.append("   |   ");
                builder.append(String.valueOf(videoData.getVideoWidth() + "x" + videoData.getVideoHeight()));
            }
            // Each of the four keys is appended in fixed order, and only when it is present and
            // non-empty. A JSON parse error is caught here, so the trailing breaks and the closing
            // tag are still written.
            if (!TextUtils.isEmpty(ytExtraInfo)) {
                try {
                    JSONObject job = new JSONObject(ytExtraInfo);
                    if (job.has("ytch_timezone")) {
                        String timezone = job.getString("ytch_timezone");
                        if (!timezone.isEmpty()) {
                            builder.append("   |   ");
                            builder.append(timezone);
                        }
                    }
                    if (job.has("ytch_latency")) {
                        String latency = job.getString("ytch_latency");
                        if (!latency.isEmpty()) {
                            builder.append("   |   ");
                            builder.append(latency);
                        }
                    }
                    if (job.has("ytch_nowlive")) {
                        String nowLive = job.getString("ytch_nowlive");
                        if (!nowLive.isEmpty()) {
                            builder.append("   |   ");
                            builder.append(nowLive);
                        }
                    }
                    if (job.has("ytch_chat")) {
                        String chat = job.getString("ytch_chat");
                        if (!chat.isEmpty()) {
                            builder.append("   |   ");
                            builder.append(chat);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
            }
            builder.append("<br><br>");
            builder.append("</small>");
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
        return builder.toString();
    }

}
