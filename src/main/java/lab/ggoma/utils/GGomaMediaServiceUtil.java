/*
 * Static helpers for the media capture service. They launch other screens and apps, build the
 * foreground-service and recording-complete notifications, set stream video values in GGomaConfig,
 * check orientation and network state, and center-crop bitmaps. The methods share no state and
 * work only on their arguments and system services. qualityCheckVideoSize resets width, height and
 * bit rate, so it overwrites any earlier size change made on the same config.
 */
package lab.ggoma.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

import lab.ggoma.config.GGomaAudioConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.config.GGomaVideoConfig;
import lab.ggoma.core.GGomaScreenShareActivity;
import lab.ggoma.external.youtube.YouTubeRecoverableActivity;

public class GGomaMediaServiceUtil {

    private static final String TAG = "GGOMA";

    /**
     * Fixed notification IDs; posting again with the same ID replaces the earlier notification.
     */
    public interface NOTIFICATION_ID {
        public int FOREGROUND_SERVICE = 1001;
        public int RECORD_COMPLETE = 1002;
    }

    /**
     * Does nothing when the package name is null, when the package has no launch intent, or when
     * nothing resolves the intent. NEW_TASK lets a context that is not an activity start it.
     */
    public static void startActivity(Context context, String appPackageName) {
        if (appPackageName == null)
            return;

        android.content.pm.PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(appPackageName);
        if (i != null) {
            Intent newIntent = new Intent(i);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (newIntent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(newIntent);
        }
    }

    /**
     * Blocks the calling thread; an interruption only ends the wait early, and the exception is
     * swallowed.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            // EMPTY.
        }
    }

    public static void lanuchShareScreenShareActivity(Context context) {
        Intent intent = new Intent(context, GGomaScreenShareActivity.class);
        // CLEAR_TASK together with NEW_TASK starts the screen-share activity as the only activity
        // in its task; the two boolean extras are read by that activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("selectGameSendBroadCast", false);
        intent.putExtra("screenShareSuccessBroadCast", true);
        context.startActivity(intent);
    }

    public static void lanuchYoutubeAccountRecoverable(Context context) {
        Intent intent = new Intent(context, YouTubeRecoverableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static Notification getServiceNotification(Context context) {
        NotificationCompat.Builder noti;

        // From API 26 a notification needs a channel. The channel ID is the app name string, and
        // creating a channel that already exists on each call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = context.getString(com.zenvitec.bi.R.string.app_name);
            NotificationChannel channel = new NotificationChannel(id, "SGETHER", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            noti = new NotificationCompat.Builder(context, id);
        } else {
            noti = new NotificationCompat.Builder(context);
        }

        Intent intent = new Intent("tv.streetgamer.intent.action.GO_TO_STGAMER");
        // Both broadcasts use request code 0, but their different actions keep them separate
        // PendingIntents; CANCEL_CURRENT replaces any earlier one with the same action.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent finishIntent = new Intent("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON");
        PendingIntent finishPIntent = PendingIntent.getBroadcast(context, 0, finishIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The notification is ongoing and not auto-cancelled, so the user cannot swipe it away;
        // the finish action sends the hide-menu broadcast.
        noti.setContentTitle(context.getString(R.string.title_service_name_record))
                .setTicker(context.getString(com.zenvitec.bi.R.string.app_name))
                .setContentText(context.getString(R.string.go_to_stgamer))
                .setColor(ContextCompat.getColor(context, com.zenvitec.adnadloader.R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_1))
                .setSmallIcon(StGamerUtil.getNotiSamllIcon())
                .setAutoCancel(false)
                .setContentIntent(pIntent)
                .setOngoing(true)
                .setWhen(0);

        noti.addAction(R.drawable.ic_cancel_purple_300_24dp, context.getString(R.string.finish), finishPIntent);

        return noti.build();
    }

    /**
     * Returns a new config built from fixed video and audio values.
     */
    public static GGomaConfig createDefaultGGomaConfig(Context context, String cameraName) {
        GGomaVideoConfig videoConfig = new GGomaVideoConfig(
                360,
                640,
                60,
                1,
                1500000);
        GGomaAudioConfig audioConfig = new GGomaAudioConfig(
                1,
                44100,
                10584,
                160000);
        return new GGomaConfig(true, videoConfig, audioConfig);
    }

    public static void swapCheckVideoView(Context context, GGomaConfig ggomaConfig, int rotation) {
        GGomaVideoConfig videoConfig = ggomaConfig.getVideoConfig();
        // Swaps only when the width is smaller than the height; square or already wider configs
        // are left as they are.
        if (videoConfig.mWidth < videoConfig.mHeight) {
            videoConfig.swapVideoWidthHeight();
        }
    }

    /**
     * Sets size and bit rate from mQualityFormat and falls back to the 360p values for any other
     * string; a null format throws, because a switch on a String calls hashCode.
     */
    public static void qualityCheckVideoSize(GGomaConfig ggomaConfig) {
        int videoWidth = 360;
        int videoHeight = 640;
        int bitRate = 2000000;
        switch (ggomaConfig.mQualityFormat) {
            case "480p":
                videoWidth = 480;
                videoHeight = 854;
                bitRate = 3500000;
                break;
            case "720p":
                videoWidth = 720;
                videoHeight = 1280;
                bitRate = 5500000;
                break;
            case "360p":
                videoWidth = 360;
                videoHeight = 640;
                bitRate = 2000000;
                break;
        }

        ggomaConfig.getVideoConfig().setVideoWidthHeight(videoWidth, videoHeight);
        ggomaConfig.getVideoConfig().mBitRate = bitRate;

        // Best quality sets the size to 1080x1920 but raises the bit rate only when YouTube or
        // Twitch is enabled. Example: "720p" with best quality and only custom RTMP ends at
        // 1080x1920 and 5500000.
        if (ggomaConfig.mQualityBest) {
            ggomaConfig.getVideoConfig().mWidth = 1080;
            ggomaConfig.getVideoConfig().mHeight = 1920;

            if (ggomaConfig.mEnableYouTubeCast) {
                ggomaConfig.getVideoConfig().mBitRate = 6000000;
            } else if (ggomaConfig.mEnableTwitchCast) {
                ggomaConfig.getVideoConfig().mBitRate = 6000000;
            }
        }
    }

    /**
     * Returns true exactly when the device is in landscape and viewModeType is 0 to 3; portrait,
     * an undefined orientation or any other mode gives false.
     */
    public static boolean isCurrentOrientationLandscape(Context context, int viewModeType) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE &&
                (viewModeType == 0 ||
                        viewModeType == 1)) {
            return true;
        } else if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT &&
                (viewModeType == 0 ||
                        viewModeType == 1)) {
            return false;
        } else if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE &&
                (viewModeType == 2 ||
                        viewModeType == 3)) {
            return true;
        }

        return false;
    }

    /**
     * Scales by the larger of the two ratios so the image covers the target, then cuts the
     * overflow equally from both sides. Example: 1000x500 into 200x200 gives scalex 0.2 and scaley
     * 0.4, so the else branch scales to 400x200 and crops from x = 100. Any exception, such as a
     * null bitmap, is logged and null is returned.
     */
    public static Bitmap scaleCropToFit(Bitmap original, int targetWidthPx, int targetHeightPx) {
        Bitmap result = null;
        try {
            int width = original.getWidth();
            int height = original.getHeight();

            float scalex, scaley;
            scalex = targetWidthPx / (float) width;
            scaley = targetHeightPx / (float) height;

            float finalWidth, finalHeight;
            int crop_x = 0;
            int crop_y = 0;
            if (scalex > scaley) {
                finalHeight = scalex * (float) height;
                finalWidth = targetWidthPx;
                crop_y = (int) ((finalHeight - targetHeightPx) / 2f);
            } else {
                finalHeight = targetHeightPx;
                finalWidth = scaley * (float) width;
                crop_x = (int) ((finalWidth - targetWidthPx) / 2f);
            }

            Bitmap scaledbitmap = Bitmap.createScaledBitmap(original, (int) finalWidth, (int) finalHeight, true);
            result = Bitmap.createBitmap(scaledbitmap, crop_x, crop_y, targetWidthPx, targetHeightPx);
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }

        return result;
    }

    /**
     * Returns the ConnectivityManager TYPE_ constant of the active network, or -1 when there is
     * none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null)
            return -1;

        return activeNetwork.getType();
    }

    public static boolean isNetworkWIFIMode(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null)
            return false;

        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Posts the recording-complete notification under a fixed ID, so a new one replaces the
     * previous one. Tapping it opens path as an mp4 through ACTION_VIEW, and its action button
     * reopens MainActivity at the record list with CLEAR_TOP and SINGLE_TOP.
     */
    public static void showRecordCompleteNotification(Context context, String path, Uri savePath) {

        Intent returnStGamer = new Intent(context, MainActivity.class);
        returnStGamer.setAction("GO_TO_RECORD_LIST");
        returnStGamer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, returnStGamer, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent viewVideo = new Intent(android.content.Intent.ACTION_VIEW);
        viewVideo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        viewVideo.setDataAndType(Uri.parse(path), "video/mp4");
        // Both activity PendingIntents use request code 0, but they differ in action, so neither
        // replaces the other.
        PendingIntent pViewIntent = PendingIntent.getActivity(context, 0, viewVideo, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigStyle = null;
        Bitmap thumbnail = null;
        // The picture style is added only when a save URI is given and a thumbnail can be made
        // from it; otherwise the notification shows text only.
        if (savePath != null) {
            thumbnail = FileUtils.getThumbnail(context, savePath);
        }

        if (thumbnail != null) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            bigStyle = new NotificationCompat.BigPictureStyle();
            bigStyle.bigPicture(thumbnail);
            bigStyle.setSummaryText(context.getString(R.string.msg_record_last_video_play));
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notify;
        NotificationCompat.Builder noti;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "default_push_id";
            CharSequence name = context.getString(R.string.confirm);
            // This channel has high importance, unlike the service channel, so the completion
            // alert is shown more prominently.
            NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
            noti = new NotificationCompat.Builder(context, id);
        } else {
            noti = new NotificationCompat.Builder(context);
        }

        noti.setContentTitle(context.getString(R.string.msg_record_complete_title))
                .setContentText(context.getString(R.string.msg_record_last_video_play))
                .setContentIntent(pViewIntent)
                .addAction(R.drawable.ic_back_to_stgamer_purple_300_24dp, context.getString(R.string.msg_record_complete_subtitle), pIntent)
                .setColor(ContextCompat.getColor(context, com.zenvitec.adnadloader.R.color.colorPrimary))
                .setSmallIcon(StGamerUtil.getNotiSamllIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_1))
                .setAutoCancel(false)
                .setTicker(context.getResources().getString(R.string.msg_record_complete_title))
                .setWhen(0);
        if (bigStyle != null) {
            noti.setStyle(bigStyle);
        }

        notify = noti.build();
        // Adds the default vibration to the builder's settings; on API 26 and later the channel
        // settings control this instead.
        notify.defaults |= Notification.DEFAULT_VIBRATE;

        notificationManager.notify(NOTIFICATION_ID.RECORD_COMPLETE, notify);
    }
}
