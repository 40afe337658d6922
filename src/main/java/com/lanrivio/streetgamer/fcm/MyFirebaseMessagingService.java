/*
 * Turns Firebase Cloud Messaging data messages into system notifications that open IntroActivity
 * with an intent action and extras picked by the payload's "action" value. onMessageReceived hands
 * the data map to the map-based sendNotification, which drops messages without an action, parses
 * the "param" JSON and skips "player" events whose user_no matches the stored user number before
 * calling the second overload. That overload builds the intent, downloads an optional profile
 * image and big picture on the calling thread, and posts the notification under an id taken from
 * the clock. Messages carrying only a notification payload are logged, not shown.
 */
package com.lanrivio.streetgamer.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	
	private static final String TAG = "GGOMA_" + MyFirebaseMessagingService.class.getSimpleName();

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LogUtils.logErrorIfDebug(TAG, "From: " + remoteMessage.getFrom());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			LogUtils.logErrorIfDebug(TAG, "Message data payload: " + remoteMessage.getData());
			sendNotification(remoteMessage.getData());
		}
		
		// Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogUtils.logErrorIfDebug(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
	}

	/**
	 * Fetched again at the start of each sendNotification call before it is used, so it carries
	 * nothing from one message to the next.
	 */
	private NotificationManager mNotificationManager;

	private void sendNotification(Map<String, String> response) {
		
		if(response == null) {
			return;
		}

		String action = response.get("action");
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// Trimmed so the equality tests below also match values sent with surrounding spaces, e.g.
		// " player".
		action = action.trim();
		
		String title = response.get("title");
		String message = response.get("description");
		String imgUrl = response.get("img_url");
		String userNo = response.get("user_no");
		String tickerText = response.get("alert");
		String param = response.get("param");
		
		JSONObject paramObj = null;
		// Bad JSON is only logged: paramObj stays null and the notification is still posted, but
		// the profile, player, browser and user_msgs actions then get no intent action or bundle.
		if(!TextUtils.isEmpty(param)) {
			try {
				paramObj = new JSONObject(param);
			} catch (JSONException e) {
				Log.e(TAG, "JSONException : ", e);
			}
		}
		
		// If both this stored user number and the payload's user_no are null, TextUtils.equals
		// counts them as equal, so a "player" message without user_no is skipped in that case.
		String myUserNo = TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_USER_NO");
		LogUtils.logErrorIfDebug(TAG, "action " + (action + " myUserNo : " + myUserNo + " userNo : " + userNo));
		
		// 내가 만든 플레이어 이벤트는 알림을 띄우지 않아요.
		if (action.equals("player") && TextUtils.equals(userNo, myUserNo)) {
			LogUtils.logErrorIfDebug(TAG, "my event skip");
			return;
		}

		// The three tests together hold for every userNo value, null included, so each message
		// that got past the checks above is posted.
		if (!TextUtils.isEmpty(userNo) || TextUtils.equals(userNo, myUserNo) || TextUtils.isEmpty(userNo)) {
			sendNotification(tickerText, title, message, action, imgUrl, paramObj);
		}
	}

	private void sendNotification(String tickerText, final String title, final String msg, final String action, final String imgUrl, JSONObject param) {

		LogUtils.logErrorIfDebug(TAG, "sendNotification : tickerText : " + tickerText + " : title : " + title + " : msg : " + msg + " : action : " + action + " : imgUrl : " + imgUrl);

		if (param != null) {
			LogUtils.logErrorIfDebug(TAG, "sendNotification : param : " + param.toString());
			// optBoolean gives false when is_user_msg is missing or not a boolean.
			StGamerUtil.updataUserMsgCount(this, param.optBoolean("is_user_msg"));
		}
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Every notification opens IntroActivity and the intent action set below tells it where to
		// go next; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		Intent intent = new Intent(this, IntroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Stays null for an unknown action or when profile, player, browser or user_msgs arrive
		// without param; "candy" still sets its intent action then, and "timeline" always gets an
		// empty bundle.
		Bundle b = null;
		if(TextUtils.equals("profile", action)) {
			if(param != null) {
				String user_no = param.optString("user_no");

				intent.setAction("tv.streetgamer.intent.action.ACTION_START_PROFILE_ACTIVITY");
				b = new Bundle();
				b.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_NO", user_no);
			}
		} 
		else if(TextUtils.equals("player", action)) {
			if(param != null) {
				// optString returns an empty string for a missing key, so none of these values is
				// null.
				String postNo = param.optString("post_no");
				String videoYtId = param.optString("video_yt_id");
				String mLiveType = param.optString("live_type");
				String mWebviewUrl = param.optString("webview_url");
				String type = param.optString("type");

				VideoData videoData = new VideoData();
				videoData.setItemNo(postNo);
				videoData.setYoutubeId(videoYtId);
				videoData.setLiveType(mLiveType);
				videoData.setType(type);
				videoData.setWebViewUrl(mWebviewUrl);

				intent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
				b = new Bundle();
				b.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", videoData);
			}
		
		} 
		else if(TextUtils.equals("browser", action)) {
			if (param != null) {
				String web_url = param.optString("url");

				intent.setAction("tv.streetgamer.intent.action.ACTION_START_WEBVIEW_ACTIVITY");
				b = new Bundle();
				b.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_URL", web_url);
				b.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE", title);
			}
		}
		else if(TextUtils.equals("candy", action)) {
			intent.setAction("tv.streetgamer.intent.action.ACTION_START_REWARD_ACTIVITY");
			if (param != null) {
				String webUrl = param.optString("menu");
				b = new Bundle();
				b.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_TAB", webUrl);
			}
		}
		else if(TextUtils.equals("timeline", action)) {
			b = new Bundle();
			intent.setAction("tv.streetgamer.intent.action.ACTION_MOVE_TAB_TIMELINE");
		}
		else if(TextUtils.equals("user_msgs", action)) {
			if (param != null) {
				String web_url = param.optString("url");

				b = new Bundle();
				b.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_URL", web_url);
				intent.setAction("tv.streetgamer.intent.action.ACTION_START_NOTE_ACTIVITY");
			}
		}
		
		if(b != null) {
			intent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", b);
		}
		
		// The clock in milliseconds, cut to its low 32 bits, is both the PendingIntent request
		// code and the notification id, so a message arriving a millisecond later gets its own tap
		// target and does not replace the earlier notification.
		int notiId = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notiId, intent, PendingIntent.FLAG_ONE_SHOT);
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		final NotificationCompat.Builder builder;
		// From Android 8.0 a notification must name a channel; creating the channel again with the
		// same id does not add a second one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = getString(R.string.confirm);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel("default_push_id", name, importance);
			mNotificationManager.createNotificationChannel(mChannel);
			builder = new NotificationCompat.Builder(this, "default_push_id");
		} else {
			builder = new NotificationCompat.Builder(this);
		}

		
		// The launcher icon is the large-icon fallback; it is replaced only when param has a
		// profile_img_url that downloads, and any exception from that fetch is ignored.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_1);
		if(param != null) {
			try {
				String url = param.optString("profile_img_url", null);
				if (!TextUtils.isEmpty(url)) {
					URL newurl = new URL(url);
					try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(newurl)) {
						Bitmap tempBitmap = BitmapFactory.decodeStream(in);
						bitmap = tempBitmap;
					}
				}
			} catch(Exception e) {
			}
		}
		

		// The vibration pattern alternates wait and buzz times in milliseconds: wait 500, vibrate
		// 500, wait 500, vibrate 500.
		builder.setTicker(tickerText)
				.setVibrate(new long[] { 500, 500, 500, 500 })
				.setSound(defaultSoundUri)
				.setLargeIcon(bitmap)
				.setSmallIcon(StGamerUtil.getNotiSamllIcon())
				.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
				.setContentTitle(title).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setContentText(msg);


		// Constructing BigPictureStyle with the builder attaches it, so the expanded view shows
		// this image with the same title and text; if the fetch or decoding throws, the error is
		// logged and the plain notification is posted.
		if (!TextUtils.isEmpty(imgUrl)) {
					try {
						URL newurl = new URL(imgUrl);
						Bitmap tempBitmap;
						try (InputStream in = (InputStream) FirebasePerfUrlConnection.getContent(newurl)) {
							tempBitmap = BitmapFactory.decodeStream(in);
						}
						NotificationCompat.BigPictureStyle bigPhoto = new NotificationCompat.BigPictureStyle(builder);
						bigPhoto.setBigContentTitle(title);
						bigPhoto.setSummaryText(msg);
						bigPhoto.bigPicture(tempBitmap);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
		}
		
		if(pendingIntent != null) {
			builder.setContentIntent(pendingIntent);
		}
		
		mNotificationManager.notify(notiId, builder.build());
	}

    /**
     * The token argument is replaced by the one FirebaseInstanceId reports and is only logged;
     * nothing here sends it anywhere.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        
		token = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + token);

    }
}
