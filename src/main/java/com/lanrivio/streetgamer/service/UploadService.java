/*
 * Runs one video upload at a time, sending it either to YouTube through SGRGoogle or to the app's
 * own server through GHttpClientUsage. currentUploadData is the busy marker: uploadVideo sets it,
 * and successUploadState or cancelUploadState clears it. On the YouTube path, the success callback
 * records the video id and thumbnail and then posts that metadata to the server without the file.
 * A single progress notification, id 1011, is created by startNotifyProgress and replaced by
 * finishUploadNotifyProgress. Callers reach the instance through UploadServiceBinder.getService.
 */
package com.lanrivio.streetgamer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.api.services.youtube.model.Video;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseHandler;
import com.lanrivio.streetgamer.net.GHttpClientUsage;
import com.lanrivio.streetgamer.net.IGHtttpResponseCallback;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeUpLoad;

import org.json.JSONObject;

public class UploadService extends Service implements YouTubeUpLoad.IYouTubeUpLoad {
    private final static String TAG = "GGOMA_" + UploadService.class.getSimpleName();

    /**
     * A fixed id, so the start, finish and cancel calls all act on the same notification.
     */
    private static final int NOTIFY_ID_UPLOAD = 1011;
    private Context mCtx;
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mNotifyBuilder;
    /**
     * The highest server-upload percentage shown so far. It is reset at the start of each accepted
     * upload, so a lower value is never redrawn.
     */
    private int currentUploadPercent = 0;
    private Object objSync = new Object();
    /**
     * Non-null while an upload is in flight. uploadVideo refuses any new upload while this is set.
     */
    private VideoData currentUploadData = null;


    @Override
    public void onCreate() {
        super.onCreate();
        mCtx = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Has an effect only if startNotifyProgress ran at some point, because that is where
        // mNotifyManager is assigned.
        cancelNotification(NOTIFY_ID_UPLOAD);
    }

    private final IBinder binder = new UploadServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns false when another upload is running or the file does not exist, and true otherwise.
     * uploadSite 0 starts a YouTube upload with this service as the callback, and 1 sends the file
     * to the server.
     */
    public boolean uploadVideo(int uploadSite, VideoData vData) {

        if (currentUploadData != null) {
            String uploadDataTitle = currentUploadData.getTitle();
            // The toast names the title of the upload already running, not the rejected one.
            GCommonUI.showToast(UploadService.this, String.format(getString(R.string.msg_upload_fail_not_yet_uploaded), uploadDataTitle));
            return false;
        }

        // The percentage is reset only after the busy check, so a rejected call leaves the
        // progress of the running upload alone.
        this.currentUploadPercent = 0;

        GCommonUI.showToast(this, R.string.msg_upload_start);
        // This is set before the file check and is cleared again when the file is missing.
        currentUploadData = vData;

        String uploadDataTitle = currentUploadData.getTitle();
        String uploadDataVideoPath = currentUploadData.getVideoPath();
        File uploadFile = new File(uploadDataVideoPath);
        boolean isPossibleUpload = true;

        if (uploadFile.exists()) {
            String videoFileName = uploadFile.getName();
            // The bare file name, for example "clip.mp4" from "/sdcard/x/clip.mp4", is stored on
            // the data before either upload starts.
            currentUploadData.setVideoFileName(videoFileName);

            // 0: YouTube, 1: own server
            switch (uploadSite) {
                case 0:
                    SGRGoogle.getInstance().youtubeUpload(mCtx, vData.getTitle(), vData.getVideoExplain(), uploadDataVideoPath, null, this);
                    break;

                case 1:
                    postUploadInfo(currentUploadData, uploadFile);
                    break;

                default:
                    break;
            }
        } else {
            //업로드할 파일이 존재하지 않습니다.
            String msg = getString(R.string.msg_upload_fail_exist_file);
            msg = String.format(msg, uploadDataTitle);
            GCommonUI.showToast(this, msg);
            isPossibleUpload = false;
            // Clearing the marker lets the next uploadVideo call through.
            currentUploadData = null;
        }

        return isPossibleUpload;
    }

    /**
     * 0 opens an indeterminate notification and 100 shows it as finished successfully. Only the
     * notification changes: currentUploadData is left as it is.
     */
    @Override
    public void onTranscodeProcessing(int percent) {
        LogUtils.logDebug("GGOMA", "onTranscodeProcessing progress : " + percent);

        if (percent == 0) {
            String strContentText = getString(R.string.msg_upload_transcode_progress);
            startNotifyProgress(getString(R.string.msg_upload_title), strContentText);
        } else if (percent == 100) {
            finishUploadNotifyProgress(true);
        } else {
            showNotifyProgress(percent, 100L);
        }
    }

    @Override
    public void onStartYoutubeUpload() {
        LogUtils.logErrorIfDebug(TAG, "onStartYoutubeUpload");
        // Relies on currentUploadData having been set by uploadVideo before the YouTube upload
        // began.
        String title = currentUploadData.getTitle();
        String contentText = String.format(getString(R.string.msg_upload_progress), title);
        startNotifyProgress(getString(R.string.msg_upload_title), contentText);
    }

    @Override
    public void onSuccessYoutubeUpload(Video video) {
        LogUtils.logErrorIfDebug(TAG, "onSuccessYoutubeUpload IN ");

        String thumbUrl = "";
        // The thumbnail URL stays an empty string when the snippet or its thumbnails are absent.
        if (video != null && video.getSnippet() != null && video.getSnippet().getThumbnails() != null) {
            thumbUrl = video.getSnippet().getThumbnails().getMedium().getUrl();
        }

        LogUtils.logErrorIfDebug(TAG, "\n=== Returned Video ===\n"
                + "\n  - Id: " + video.getId()
                + "\n  - Title: " + video.getSnippet().getTitle()
                + "\n  - Tags: " + video.getSnippet().getTags()
                + "\n  - Privacy Status: " + video.getStatus().getPrivacyStatus()
                + "\n  - thumbnail: " + thumbUrl
                + "\n  - Video Count: " + video.getStatistics().getViewCount());

        // If the marker was cleared in the meantime, the YouTube result is not posted to the
        // server.
        if (currentUploadData != null) {
            currentUploadData.setYoutubeId(video.getId());
            currentUploadData.setVideoThumb(thumbUrl);

            postUploadInfo(currentUploadData);
            // The busy marker is cleared right after the metadata request is sent, without waiting
            // for the server's reply.
            successUploadState();
        }
    }

    @Override
    public void onFailureYoutubeUpload() {
        LogUtils.logErrorIfDebug(TAG, "onFailureYoutubeUpload");
        // Clears the busy marker and switches the notification to the failure message.
        cancelUploadState();
    }

    @Override
    public void onProgressYoutubeUpload(int percent) {
        LogUtils.logErrorIfDebug(TAG, "onProgressYoutubeUpload : " + percent);
        showNotifyProgress(percent, 100L);
    }

    private void postUploadInfo(VideoData vData) {
        // Sends the metadata only, with no file; the YouTube success path uses this form.
        postUploadInfo(vData, null);
    }

    /**
     *
     * @param vData 업로드할 내용이 담긴 dto
     */
    private void postUploadInfo(VideoData vData, File uploadFile) {

        // A null data object sends no request and changes no state.
        if (vData == null) return;

        // The token is the stored session key with the current epoch milliseconds appended as
        // digits. For example, key "abc" at 12345 ms gives "abc12345".
        String token = TrayPreferenceUtils.getString(mCtx, "tv.streetgamer.preference.KEY_SESSION_KEY") + System.currentTimeMillis();

        String device_nm = Build.MODEL;
        if (device_nm == null || device_nm.length() <= 0) {
            device_nm = "unknown";
        }

        String device_os_ver = String.valueOf(Build.VERSION.SDK_INT);
        if (device_os_ver == null || device_os_ver.length() <= 0) {
            device_os_ver = "0";
        }

        String device_app_ver = DeviceUtils.getAppVersion(mCtx);
        // An empty app version falls back to "0.0.0".
        if (device_app_ver == null || device_app_ver.length() <= 0) {
            device_app_ver = "0.0.0";
        }

        GHttpClientUsage client = new GHttpClientUsage(mCtx, new GHttpClientResponseHandler(mCtx, new IGHtttpResponseCallback() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onProgress(String strUrl, long bytesWritten, long totalSize) {
                LogUtils.logErrorIfDebug(TAG, "progress : " + bytesWritten + " : totalSize : " + totalSize);

                // Casting to float avoids integer division: 2,500,000 of 10,000,000 bytes gives
                // 25. A totalSize of 0 gives -1 instead of dividing by zero.
                LogUtils.logErrorIfDebug(TAG, String.format("Progress %d from %d (%d%%)", bytesWritten, totalSize, (totalSize > 0) ? (int) ((float) bytesWritten / totalSize * 100) : -1));

                // Only the write request's progress is tracked; other URLs are logged and ignored.
                if (TextUtils.equals("http://api.videoapp.example/api/post/write", strUrl)) {
                    int progress = (totalSize > 0) ? (int) ((float) bytesWritten / totalSize * 100) : -1;

                    // Progress is redrawn only at multiples of 5 above the last value shown. After
                    // 25, a reading of 27 is skipped and 30 is shown.
                    if (progress > -1 && progress % 5 == 0 && currentUploadPercent < progress) {
                        LogUtils.logErrorIfDebug(TAG, "upload percent : " + progress);
                        currentUploadPercent = progress;
                        showNotifyProgress(bytesWritten, totalSize);
                    }
                }
            }

            @Override
            public void onSuccess(String strUrl, JSONObject jsonObject) {

                // A null body returns early, so the busy marker and the progress notification stay
                // as they were.
                if (jsonObject == null) {
                    return;
                }

                successUploadState();
                // The refresh-video-list action is broadcast after the success state is applied.
                mCtx.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_LIST"));

                GCommonUI.showStGamerToast(mCtx, getString(R.string.msg_upload_complete));
            }

            @Override
            public void onFailure(String strUrl, int resultCode, String errorMessage) {
            }

            @Override
            public void onDisconnectNetwork() {
                cancelUploadState(); // 네트워크가 연결이 되지 않는 경우, 로딩바 off
            }

            @Override
            public void onFailure(String strUrl, String errorMessage) {
                // 에러 공통 처리
                LogUtils.logErrorIfDebug(TAG, "onFailure : requestUrl : " + strUrl + " / " + errorMessage);
                // Any other failure clears the busy marker, and the server's message is shown as a
                // toast when one is present.
                cancelUploadState();
                if (!TextUtils.isEmpty(errorMessage)) {
                    GCommonUI.showStGamerToast(mCtx, errorMessage);
                }
            }
        }));

        // With a file, the indeterminate notification is opened first and the file is sent.
        // Without one, only the metadata request is sent and no notification is started.
        if(uploadFile != null) {
            String uploadDataTitle = currentUploadData.getTitle();
            String msg = String.format(getString(R.string.msg_upload_progress), uploadDataTitle);
            startNotifyProgress(getString(R.string.msg_upload_title), msg);
            client.uploadVideo(vData, token, device_nm, device_os_ver, device_app_ver, uploadFile);
        } else {
            client.uploadVideo(vData, token, device_nm, device_os_ver, device_app_ver);
        }
    }

    private void startNotifyProgress(String title, String msg) {
        LogUtils.logDebug(TAG, "startNotifyProgress : " + title + " contentText : " + msg);



        // Each call recreates the channel and the builder, so the builder state left by an earlier
        // upload is not reused.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.confirm);
            NotificationChannel mChannel = new NotificationChannel(
                    "default_push_id", channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Android applies sound and importance only the first time a channel id is created;
            // later calls leave the existing channel's settings unchanged.
            mChannel.setSound(null, null);
            mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);

            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyManager.createNotificationChannel(mChannel);
            mNotifyBuilder = new NotificationCompat.Builder(this, "default_push_id");
        } else {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyBuilder = new NotificationCompat.Builder(this);
        }

        mNotifyBuilder.setContentTitle(title)
                .setContentText(msg)
                .setTicker(msg)
                .setProgress(0, 0, true)
                .setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(mCtx, R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher_1))
                .setSmallIcon(StGamerUtil.getNotiSamllIcon())
                .setSound(null, 0)
                .setAutoCancel(false);

        final Notification notification = mNotifyBuilder.build();
        // Clearing defaults drops the default sound and vibration. NO_CLEAR plus ONGOING keeps the
        // user from swiping the notification away while the upload runs.
        notification.defaults = 0;
        notification.flags |= (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT);
        if(Build.VERSION.SDK_INT >= 16) {
            // On devices before O, low priority places the notification lower in the shade.
            notification.priority = Notification.PRIORITY_LOW;
        }

        mNotifyManager.notify(NOTIFY_ID_UPLOAD, notification);
    }

    private void showNotifyProgress(final long bytesWritten, final long totalSize) {
        if (mNotifyBuilder != null && mNotifyManager == null) {
        }
    }

    /**
     * 업로드 프로그래스 바 노티피케이션이 진행 되고 있는 상태에서, 업로드 완료/실패 처리하여 프로그래스 바 제거한다.
     */
    private void finishUploadNotifyProgress(boolean isSuccess) {
        // Does nothing if startNotifyProgress never ran, because both fields would still be null.
        if (mNotifyBuilder != null && mNotifyManager != null) {
            LogUtils.logDebug(TAG, "finishUploadNotifyProgress : " + isSuccess);
            int flags = 0;
            Intent intent = new Intent(this, MainActivity.class);
            // Tapping the notification brings MainActivity to the front and clears any activities
            // above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, flags);

            String strMsg = getString(R.string.msg_upload_complete);
            if (!isSuccess) {
                strMsg = getString(R.string.msg_upload_fail);
            }

            // This rebuild does not carry NO_CLEAR or ONGOING, which were set only on the earlier
            // Notification object. setProgress(0, 0, false) removes the bar, and auto-cancel lets
            // a tap dismiss the notification.
            mNotifyBuilder.setWhen(System.currentTimeMillis())
                    .setTicker(mCtx.getString(R.string.msg_upload_title))
                    .setContentTitle(mCtx.getString(R.string.msg_upload_title))
                    .setContentText(strMsg)
                    .setContentIntent(pIntent)
                    .setSmallIcon(StGamerUtil.getNotiSamllIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher_1))
                    .setColor(ContextCompat.getColor(mCtx, R.color.colorPrimary))
                    .setAutoCancel(true)
                    .setProgress(0, 0, false);


            final Notification notification = mNotifyBuilder.build();
            if(Build.VERSION.SDK_INT >= 16) {
                notification.priority = Notification.PRIORITY_LOW;
            }

            mNotifyManager.notify(NOTIFY_ID_UPLOAD, notification);
        }
    }

    private void successUploadState() {
        // The marker is cleared before the notification is updated, so a new upload is accepted
        // even if the notification fields are null.
        currentUploadData = null;
        finishUploadNotifyProgress(true);
    }

    private void cancelUploadState() {
        currentUploadData = null;
        finishUploadNotifyProgress(false);
    }

    /**
     * 특정 노티피개이션을 제거
     *
     * @param notifyno 제거하고자 하는 노티피커이션의 no 값
     */
    public void cancelNotification(int notifyno) {
        // Ignored until a notification has been created, which is when mNotifyManager is first
        // set.
        if (mNotifyManager != null) {
            mNotifyManager.cancel(notifyno);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, the system does not recreate the service unless a new start
        // request arrives.
        return Service.START_NOT_STICKY;
    }

    public boolean uploadVideoStGamer(VideoData vData) {
        return false;
    }

    public class UploadServiceBinder extends Binder {
        /**
         * Returns this service instance so that a client bound in the same process can call
         * uploadVideo directly.
         */
        public UploadService getService() {
            return UploadService.this;
        }
    }

}
