/*
 * Handles GCM pushes handed over by GcmBroadcastReceiver on the IntentService worker thread and
 * turns each regular message into a system notification. onHandleIntent checks the message type
 * and the user's push setting. handlePushBundle reads the payload fields, parses the optional JSON
 * param and filters by user. showNotification builds an IntroActivity intent whose action and
 * extras depend on the push action, downloads the optional image and posts the result. The wake
 * lock taken by the broadcast receiver is released both on the early return for disabled pushes
 * and at the normal end.
 */
package com.lanrivio.streetgamer.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.gyo.common.util.Logger;
import com.gyo.common.util.PrefUtils;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.receiver.GcmBroadcastReceiver;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService
{
    private static final String TAG = GcmIntentService.class.getSimpleName();

    /**
     * Fetched anew in each showNotification call and only used there.
     */
    private NotificationManager notificationManager = null;

    public GcmIntentService()
    {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        Logger.d(TAG, "onHandleIntent : " + extras.toString());

        if (!extras.isEmpty())
        { // has effect of unparcelling Bundle

            /*
             * Only regular messages are handled; any other message type is ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
                // Push receipt defaults to on; when the user turned it off, the wake lock is
                // released before returning early.
                boolean isReceived = PrefUtils.getBoolean(this, "key_notification_push_receive", true);
                if (!isReceived)
                {
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                handlePushBundle(extras);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void handlePushBundle(final Bundle extras)
    {
        if (extras == null)
        {
            return;
        }

        // A missing or empty action drops the push with no notification. Trimming lets a value
        // such as " player " still match in showNotification.
        String action = extras.getString("action", "");
        if (TextUtils.isEmpty(action))
        {
            return;
        }

        action = action.trim();

        String title = extras.getString("title", "");
        String description = extras.getString("description", "");
        String imgUrl = extras.getString("img_url", "");
        String user_no = extras.getString("user_no", "");
        String alert = extras.getString("alert", "");

        // Stays null when param is absent or not valid JSON. showNotification then adds no
        // per-action extras but still posts a notification.
        JSONObject objParam = null;
        String strParam = extras.getString("param", "");

        if (!TextUtils.isEmpty(strParam))
        {
            try
            {
                objParam = new JSONObject(strParam);
            }
            catch (JSONException e)
            {
                Log.e(TAG, "JSONException : ", e);
            }
        }

        // A push that names no user is shown, and so is one whose user_no equals the stored user
        // number. A push for another user, e.g. user_no 42 while 17 is stored, or any user_no
        // while none is stored, is dropped.
        if ((!TextUtils.isEmpty(user_no) && TextUtils.equals(user_no, PrefUtils.getString(GcmIntentService.this, "tv.streetgamer.preference.KEY_USER_NO"))) || TextUtils.isEmpty(user_no))
        {
            showNotification(alert, title, description, action, imgUrl, objParam);
        }
    }

    private void showNotification(String tickerText, String title, String msg, String action, String imgUrl, JSONObject objParam)
    {
        Logger.d(TAG, "sendNotification : tickerText : " + tickerText + " : title : " + title + " : msg : " + msg + " : action : " + action + " : imgUrl : " + imgUrl);
        if (objParam != null)
        {
            Logger.d(TAG, "sendNotification : param : " + objParam.toString());
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // An unknown action leaves a plain IntroActivity launch with no action set. Each known
        // action sets an action string for the target screen and adds that screen's extras from
        // the param object.
        Intent intent = new Intent(this, IntroActivity.class);
        if (TextUtils.equals("profile", action))
        {
            if (objParam != null)
            {
                String userNo = objParam.optString("user_no");

                intent.setAction("tv.streetgamer.intent.action.ACTION_START_PROFILE_ACTIVITY");
                intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_NO", userNo);
            }

        }
        else if (TextUtils.equals("player", action))
        {
            if (objParam != null)
            {
                String postNo = objParam.optString("post_no");
                String ytCode = objParam.optString("video_yt_id");

                VideoData videoData = new VideoData();
                videoData.setItemNo(postNo);
                videoData.setYoutubeId(ytCode);

                intent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
                intent.putExtra("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", videoData);
            }

        }
        else if (TextUtils.equals("browser", action))
        {
            if (objParam != null)
            {
                String url = objParam.optString("url");

                intent.setAction("tv.streetgamer.intent.action.ACTION_START_WEBVIEW_ACTIVITY");
                intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_URL", url);
                intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE", title);
            }

        }
        else if (TextUtils.equals("candy", action))
        {
            // Unlike the other actions, candy sets its action even without a param, so the reward
            // screen is still requested, just without a tab extra.
            intent.setAction("tv.streetgamer.intent.action.ACTION_START_REWARD_ACTIVITY");

            if (objParam != null)
            {
                String tab = objParam.optString("menu");
                intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TAB", tab);
            }
        }

        // IntroActivity hands on only the bundle extra; the extras above go in it.
        intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", intent.getExtras());

        // The current time in milliseconds, cut to its low 32 bits by the int cast, serves both as
        // the PendingIntent request code and as the notification ID. Pushes arriving at different
        // milliseconds therefore get separate notifications and pending intents instead of
        // replacing earlier ones.
        int requestID = (int) System.currentTimeMillis();

        // FLAG_ONE_SHOT lets this pending intent be sent only once, so only the first tap launches
        // it.
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestID, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigPictureStyle bigPictureStyle = null;
        NotificationCompat.BigTextStyle bigTextStyle = null;

        // The image is fetched synchronously, which works because this runs on the IntentService
        // worker thread. On an IOException the picture style is dropped and the notification falls
        // back to plain title and text.
        if (!TextUtils.isEmpty(imgUrl))
        {
            try
            {
                bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(msg);
                // The finally block closes the stream even when decoding throws.
                InputStream imgStream = (InputStream) new URL(imgUrl).getContent();
                try
                {
                    bigPictureStyle.bigPicture(BitmapFactory.decodeStream(imgStream));
                }
                finally
                {
                    imgStream.close();
                }

                bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(msg);
            }
            catch (IOException e)
            {
                Log.e(TAG, "IOException : ", e);
                bigPictureStyle = null;
            }
        }

        // The vibration pattern {500, 500} waits 500 ms and then vibrates for 500 ms. Auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this) //
                .setTicker(tickerText) //
                .setVibrate(new long[]{500, 500})//
                .setSmallIcon(StGamerUtil.getNotiSamllIcon()) //
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary)) //
                .setContentTitle(title) //
                .setAutoCancel(true) //
                .setWhen(System.currentTimeMillis()) //
                .setContentText(msg);

        if (bigPictureStyle != null)
        {
            builder.setStyle(bigPictureStyle);
        }

        if (contentIntent != null)
        {
            builder.setContentIntent(contentIntent);
        }

        Notification notification = builder.build();

        notificationManager.notify(requestID, notification);
    }
}
