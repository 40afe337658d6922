/*
 * Builds the post-write request for a video and sends it as a POST through GHttpClient, with
 * results going to the handler given at construction. uploadVideo first adds the basic user and
 * device fields, then the VideoData fields, with subject and content run through SwearWordsFilter.
 * When an existing file is given it is attached as post_video; otherwise the request carries the
 * user's YouTube account and a JSON extra with channel, country and time zone.
 */
package com.lanrivio.streetgamer.net;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.SwearWordsFilter;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class GHttpClientUsage {

	private final static String TAG = "GGOMA_" + GHttpClientUsage.class.getSimpleName();

	private final GHttpClientResponseHandler mResponseHadler;
	private final Context context;

	public GHttpClientUsage(Context context, GHttpClientResponseHandler mResponseHadler) {
		this.context = context;
		this.mResponseHadler = mResponseHadler;
	}

	/**
	 * 요청마다 기본 유저/기기 정보를 담아요.
	 */
	private void putBasicUserInfo(RequestParams params) {
		if(params == null) {
			return;
		}
		String uniqueId = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID");
		String sessionKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
		
		// user_id and key are sent only as a pair: if either stored value is empty, both are left
		// out.
		if (!TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(sessionKey)) {
			params.put("user_id", uniqueId);
			params.put("key", sessionKey);
		}
		
		String deviceId = DeviceUtils.getAndroidId(context, true);
		if(!TextUtils.isEmpty(deviceId)) {
			params.put("device_id", deviceId);
		}
		
		// Version name and code are fixed values written here, not read from the package.
		params.put("app_version_name", "3.8.2");
		params.put("app_version_code", String.valueOf(273));
		// Taken from the default Locale, e.g. Korean in Korea gives lang "ko" and country "KR".
		params.put("lang", Locale.getDefault().getLanguage());
		params.put("country", Locale.getDefault().getCountry());
	}
	
	/**
	 * 구글 계정이면 기본 구글 계정, 자사 여기면 설정 추가한 유튜브 계정을 리턴한다.
	 */
	private String userYoutubeAccount() {
		String google = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS");
		if(!TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE").equals("google")) {
			google = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");
		}
		
		return google;
	}
	
	/**
	 * 밖에서 넘어오는 정보만 세팅해서 보내요.(유저정보는 여기서 추가해서 보내요.)
	 */
	public synchronized void uploadVideo(VideoData videoData, String vodkey, String deviceModel, String deviceOs, String deviceApp) {
		// A null file sends the request down the account-based branch below.
		uploadVideo(videoData, vodkey, deviceModel, deviceOs, deviceApp, null);
	}

	public synchronized void uploadVideo(VideoData videoData, String vodkey, String deviceModel, String deviceOs, String deviceApp, File file) {

		RequestParams params = new RequestParams();
		this.putBasicUserInfo(params);

		params.put("bbs_no", "");
		// bbs_no is always empty and type always "vod" for this request.
		params.put("type", "vod");
		
		String title = videoData.getTitle();
		params.put("subject", SwearWordsFilter.filterText(context, title));
		String content = videoData.getVideoExplain();
		params.put("content", SwearWordsFilter.filterText(context, content));

		params.put("game_id", videoData.getCategoryId());
		params.put("video_file", videoData.getVideoFileName());
		params.put("thumb_url", videoData.getVideoThumb());
		params.put("duration", videoData.getDuration());
		params.put("video_yt_id", videoData.getYoutubeId());
		params.put("video_upload_key", vodkey);
		params.put("video_device_model", deviceModel);
		params.put("video_device_os", deviceOs);
		params.put("video_device_app", deviceApp);

		params.put("video_width", videoData.getVideoWidth());
		params.put("video_height", videoData.getVideoHeight());
		
		if(!TextUtils.isEmpty(videoData.getTags())) {
			LogUtils.logDebug("TEST", videoData.getTags());
			params.put("tags", videoData.getTags());
		}

		String ytChannel = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_ID");
		params.put("video_yt_channel_id", ytChannel == null ? "" : ytChannel);
		String path = videoData.getVideoPath();
		
		// getVideoPath must not be null, since new File(null) throws; orientation is added only
		// when the file exists and is dropped if reading it fails.
		if (new File(path).exists()) {
			try {
				String videoOrientation = StGamerUtil.getVideoOrientation(path);
				params.put("video_orientation", videoOrientation);
			} catch (Exception e) {
				LogUtils.logDebug(TAG, e.toString());
			}
		}
		
		// Adding a File makes loopj send the request as multipart; a failure to add it is logged
		// and the request goes out without the video.
		if(file != null && file.exists()) {
			try {
				params.put("post_video", file);
			} catch (Exception e) {
				LogUtils.logDebug(TAG, e.toString());
			}
		}
		else {
			LogUtils.logErrorIfDebug(TAG, "내 계정으로 업로드");
			params.put("video_yt_account", userYoutubeAccount());

			// Any JSON error leaves out the extra field; the time zone is sent as its ID, e.g.
			// "Asia/Seoul".
			JSONObject extra = new JSONObject();
			try {
				extra.put("ytch_id", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_YOUTUBE_CHANNEL_ID", ""));
				extra.put("ytch_country", Locale.getDefault().getCountry());
				extra.put("ytch_timezone", TimeZone.getDefault().getID());
				params.put("extra", extra.toString());
			} catch (Exception e1) {
			}
		}
		
		String requestUrl = "https://api.videoapp.example/api/post/write";
		GHttpClient.post(requestUrl, params, mResponseHadler);
	}
}
