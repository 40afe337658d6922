/*
 * Bound service that shows a floating video player over other apps and stays in the foreground
 * with an ongoing notification while the player is shown. showAotView tears down any earlier
 * popup, creates the AotYoutubePlayerView window and, on the main handler, fills it with either a
 * YouTube IFrame player or a WebView that loads the video's web URL. hideAotView releases
 * whichever player exists, removes the notification and drops pending handler work. A receiver
 * registered in onCreate handles the notification's close and go-to-player actions, and it closes
 * the popup when the screen turns off unless radio mode is on.
 */
package com.lanrivio.streetgamer.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Bundle;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.record.aot.AotYoutubePlayerView;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebChromeClient;
import com.lanrivio.streetgamer.ui.widget.VideoEnabledWebView;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

/**
 * Popup 플레이어 서비스
 *
 */
public class SGRPopupPlayerService extends Service {

	private static final String TAG = "GGOMA_PLAYER_" + SGRPopupPlayerService.class.getSimpleName();

	/** 노티피케이션 아이디*/
	private static final int NOTIFICATION_ID = 10001;

	/** 컨텍스트 */
	private SGRPopupPlayerService mCtx;

	/** 시스템 윈도우 매니저 */
	private WindowManager mWindoManager;

	/** 웹뷰를 이용한 팝업 플레이어 */
	private VideoEnabledWebView mWebView;

	/** 유투브 팝업 플레이어 */
	private AotYoutubePlayerView mAotYoutubePlayerView;

	/** YouTube player */
	private YouTubePlayerView mYouTubeIFramePlayer;

	/** 현재 동영상 아이템 정보 */
	private VideoData mCurrentVideoData;

	/** 웹페이지 로드 스크립트 */
	private final String YOUTUBE_WEBVIEW_SCRIPT =
			"(function() {\n" +
			"    var script = document.createElement('SCRIPT');\n" +
			"    script.src = 'https://static.example/assets/js/yt_player.js?v="+System.currentTimeMillis()+"';\n" +
			"    document.getElementsByTagName('body')[0].appendChild(script);\n" +
			"})();";

	/**
	 * Clients that bind get this service instance directly through getService().
	 */
	private final IBinder mBinder = new YoutubeServiceBinder();
	/**
	 * Created while the service is constructed, so it posts to the main thread, where the views
	 * below must be built and shown.
	 */
	private final Handler mHandler = new Handler();

	/** 현재 팝업 플레이어 모드가 라디오 모드 인지 아닌지를 확인 */
	private boolean mIsRadioMode = false;

	public class YoutubeServiceBinder extends Binder {
		public SGRPopupPlayerService getService() {
			return SGRPopupPlayerService.this;
		}
	}

	/**
	 * Keeps the YouTube script injection to one scheduling per shown popup; showAotView resets it.
	 */
	private boolean gamerYouTubeScriptLoaded = false;

	@Override
	public void onCreate() {
		super.onCreate();

		mCtx = this;
		mWindoManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Registered once for the service's lifetime and unregistered in onDestroy.
		settingBroadCastReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored, and START_STICKY asks the system to recreate the service after it
        // is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
		return mBinder;
    }

    @Override
    public void onDestroy() {
		hideAotView();
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
		}
		stopForeground(true);
    }

	private void destroyWebView(){
		// Loading about:blank and pausing before destroy() stops the page and its media before the
		// view is torn down; failures are only logged.
		if(mWebView == null) return;
		try{

			mWebView.clearHistory();

			mWebView.clearCache(true);

			mWebView.loadUrl("about:blank");

			mWebView.onPause();

			mWebView.removeAllViews();

			mWebView.destroyDrawingCache();

			mWebView.destroy();

			mWebView = null;

		}catch(Exception e){
			LogUtils.logErrorIfDebug(TAG, e.toString());
		}
	}

	/**
	 * 팝업 플레이어 화면에 보여준다.
	 * @param videoData 보여줄 동영상 아이템 데이터
	 * @param bRadioMode 라디오 모드로 할것인지 아닌지
	 */
    public void showAotView(VideoData videoData, boolean bRadioMode){

		mCurrentVideoData = videoData;
		mIsRadioMode = bRadioMode;

	    // hideAotView, which runs next, also clears every pending handler callback, so it has to
	    // run before the post below, or the new player setup would be removed.
	    gamerYouTubeScriptLoaded = false;

		// 기존에 팝업 플레이어가 보여져 있으면 정리한다.
    	hideAotView();

		// 팝업 플레이어 창을 생성한다.
		mAotYoutubePlayerView = new AotYoutubePlayerView(mCtx, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				/** 팝업을 닫고, 버튼에 따라 앱 플레이어로 이동한다 */
				switch(v.getId()){
					// Back closes the popup and then asks the app to reopen the same video in its
					// own player.
					case R.id.btnPlayerBack : // player
						hideAotView();
						gotoInAppPlayer();
						break;
					case R.id.btnPlayerClose : // close
						hideAotView();
						break;
				}
			}
		});

		// 팝업 플레이어 생성
		mHandler.post(() -> {
			// Read inside the posted task, which runs after showAotView has returned.
			String webViewUrl = mCurrentVideoData.getWebViewUrl();

			// The IFrame player is used only when the embeddable flag is "y" in any case and the
			// live type is not "twitch". For example, flag "Y" with live type "youtube" takes the
			// IFrame branch, and flag "Y" with "Twitch" takes the WebView branch.
			if(videoData.getYTEmbeddableFlag().equalsIgnoreCase("y")
					&& !videoData.getLiveType().equalsIgnoreCase("twitch")) {
				// yotutbe IFrame Player
				setYouTubeIFramePlayer(videoData);
				mAotYoutubePlayerView.show(mWindoManager, mYouTubeIFramePlayer);
			} else {
				// 웹뷰 플레이어 설정
				setWebViewPlayer(videoData);
				// 웹뷰 플레이어 위치하고 url 을 로딩한다.
				if(mWebView != null) {
					// Cache cleared and WebView resumed before the load, so the page is fetched
					// fresh and can play.
					mWebView.clearCache(true);
					mWebView.onResume();
					mWebView.loadUrl(webViewUrl);
					mAotYoutubePlayerView.show(mWindoManager, mWebView);
				}
			}
		});

		// Runs after hideAotView has removed the foreground notification, so the notification is
		// posted again for the new popup, before the posted player setup has run.
		startForeground();
	}

	/**
	 * 팝업 플레이어 화면에서 내린다. 완전 종료한다.
	 */
	public void hideAotView(){

		// Removes the window first and then releases the IFrame player and the WebView; the same
		// calls serve as cleanup in showAotView and onDestroy.
		if(mAotYoutubePlayerView != null) {
			mAotYoutubePlayerView.hide();
			mAotYoutubePlayerView = null;
		}

		if(mYouTubeIFramePlayer != null) {
			mYouTubeIFramePlayer.release();
			mYouTubeIFramePlayer = null;
		}


		destroyWebView();

		stopForeground(true);
		if(mHandler != null) {
			// This also cancels a player setup still posted by showAotView and any script
			// injection still waiting.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 서비스가 죽지 않도록 노티에 상태를 계속 표시한다.
	 */
	private void startForeground() {

		// 노티를 만든다.
		String contentTitle = mCtx.getString(R.string.app_name);
		// Title is the app name followed by the radio-player or popup-player label.
		if(mIsRadioMode){
			contentTitle += " "+mCtx.getString(R.string.action_radio_player);
		}else {
			contentTitle += " "+mCtx.getString(R.string.action_popup_player);
		}

		NotificationCompat.Builder builder;
		// From API 26 a notification needs a channel; creating the channel again with the same ID
		// and values does nothing.
		if(Build.VERSION.SDK_INT >= 26){

			String CHANNEL_ID = mCtx.getString(R.string.app_name);
			String CHANNEL_NAME = "SGETHER";

			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager mNcManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
			mNcManager.createNotificationChannel(mChannel);

			builder = new NotificationCompat.Builder(mCtx, CHANNEL_ID);

		}else{
			builder= new NotificationCompat.Builder(mCtx);
		}

		// Both broadcasts use request code 0, but their actions differ, so they are separate
		// PendingIntents; FLAG_CANCEL_CURRENT replaces any earlier one. The receiver registered in
		// onCreate handles them.
		PendingIntent pendingIntentGoto = PendingIntent.getBroadcast( this, 0, new Intent("tv.streetgamer.intent.action.ACTION_AOT_GOTO_PLAYER"), PendingIntent.FLAG_CANCEL_CURRENT );
		PendingIntent pendingIntentClose = PendingIntent.getBroadcast( this, 0, new Intent("tv.streetgamer.intent.action.ACTION_AOT_PLAYER_CLOSE"), PendingIntent.FLAG_CANCEL_CURRENT );

		builder.setContentTitle(contentTitle)
				.setTicker(contentTitle)
				.setColor(ContextCompat.getColor(mCtx, R.color.colorPrimary))
				.setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher_1))
				.setSmallIcon(StGamerUtil.getNotiSamllIcon())
				.addAction(R.drawable.btn_aot_close, mCtx.getString(R.string.action_go_to_player), pendingIntentGoto)
				.addAction(R.drawable.btn_aot_close, mCtx.getString(R.string.action_stop), pendingIntentClose)
				.setOngoing(true)
				.setWhen(0);

		/** 값을 설정한다. */
		Intent newIntent = new Intent(this, IntroActivity.class);
		newIntent.setAction("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
		Bundle playerBundle = new Bundle();
		playerBundle.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", mCurrentVideoData);
		newIntent.putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", playerBundle);
		// Tapping the notification opens IntroActivity, which hands the bundle with the current
		// video data on to MainActivity.
		builder.setContentIntent(PendingIntent.getActivity(this, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		// Calling this again with the same ID replaces the notification shown for the previous
		// popup.
		startForeground(NOTIFICATION_ID, builder.build());
	}

	private void gotoInAppPlayer(){

		// mCurrentVideoData is not cleared by hideAotView, so this still works right after the
		// popup is closed; it returns only if no video was ever shown.
		if(mCurrentVideoData == null) return;

		String contentID = mCurrentVideoData.getItemNo();
		String youtubeID = mCurrentVideoData.getYoutubeId();

		// Only the item number and the YouTube id are passed on in a new VideoData.
		VideoData videoData = new VideoData();
		videoData.setItemNo(contentID);
		videoData.setYoutubeId(youtubeID);

		StGamerUtil.sendBroadCastStartYouTubePlalyer(mCtx, videoData);
	}

	private void settingBroadCastReceiver(){
		/** 화면 on/off 및 팝업 플레이어 동작 신호를 받는다 */
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		// Screen on and off broadcasts reach only receivers registered at runtime like this one;
		// ACTION_SCREEN_ON matches no case below and is ignored.
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction("tv.streetgamer.intent.action.ACTION_AOT_PLAYER_CLOSE");
		screenFilter.addAction("tv.streetgamer.intent.action.ACTION_AOT_GOTO_PLAYER");

		registerReceiver(mBroadcastReceiver, screenFilter);

	}

	/**
	 * 동작 브로드 캐스트 처리용
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String strIntentAction = intent.getAction();

			switch(strIntentAction){

				case "tv.streetgamer.intent.action.ACTION_AOT_GOTO_PLAYER" :
					hideAotView();
					gotoInAppPlayer();
					break;
				case "tv.streetgamer.intent.action.ACTION_AOT_PLAYER_CLOSE" : /** 팝업 플레이어를 닫는다. */
					hideAotView();
					break;
				case Intent.ACTION_SCREEN_OFF : /** 폰 화면이 꺼지면 라디오 모드가 아닌 경우 팝업 플레이어를 닫는다. */
					// In radio mode playback continues with the screen off.
					if(!mIsRadioMode) hideAotView();
					break;
			}
		}
	};

	private void loadYouTubeScript(){
		if(gamerYouTubeScriptLoaded){
			// 이미 체크가 되어있다.
			return;
		}
		gamerYouTubeScriptLoaded = true;
		// Injection waits 1000 ms after the page finishes loading and is skipped if the WebView
		// was destroyed in the meantime. The script adds a script tag whose URL carries a
		// timestamp taken when the service was created.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mWebView == null) return;
				try{
					// evaluateJavascript exists from KitKat; older versions run the script through
					// a javascript: URL.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
						mWebView.evaluateJavascript(YOUTUBE_WEBVIEW_SCRIPT, null);
					}else{
						mWebView.loadUrl("javascript:" + YOUTUBE_WEBVIEW_SCRIPT);
					}
				}catch(Exception e){
					LogUtils.logDebug(TAG, e.toString());
				}
			}
		}, 1000);
	}

	/** webview player */
	private void setWebViewPlayer(VideoData vieoData) {

		// A new WebView is built for each popup, since hideAotView destroys the old one.
		mWebView = new VideoEnabledWebView(mCtx);
		WebSettings ws = mWebView.getSettings();

		// Lets the page start media without a user tap, because the popup starts playing by
		// itself.
		ws.setMediaPlaybackRequiresUserGesture(false);

		ws.setUseWideViewPort(true);
		ws.setJavaScriptEnabled(true);
		ws.setLoadWithOverviewMode(true);

		ws.setDisplayZoomControls(false);
		ws.setBuiltInZoomControls(true);
		ws.setSupportMultipleWindows(false);

		ws.setDomStorageEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setAppCacheEnabled(false);

		mWebView.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.black));

		WebViewClient wc = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if(!url.startsWith("https://m.youtube.com")) return;

				loadYouTubeScript();
			}
		};

		mWebView.setWebViewClient(wc);
		VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		};
		mWebView.setWebChromeClient(webChromeClient);

		// Default size is the aot width by height dimens. Radio mode uses 1 by 1 pixel, and
		// orientation "h" swaps the two, so for dimens 320 by 180 the view is 180 wide and 320
		// high. The IFrame player below uses the same rule.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_width), mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_height));
		if(mIsRadioMode){
			// 라디오 모드인 경우 1 1 로 해서 붙인다.
			layoutParams = new ViewGroup.LayoutParams(1, 1);
		}else{
			// 아닌경우 라디오가 아닌경우에 세로타입이면 height, width 순서를 바꾸어 준다
			if(vieoData != null && TextUtils.equals(vieoData.getVideoOrientation(), "h")){
				layoutParams = new ViewGroup.LayoutParams(mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_height), mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_width));
			}
		}

		mWebView.setLayoutParams(layoutParams);

		// Cleared once more after setup; showAotView clears it again right before loading.
		mWebView.clearCache(true);
	}

	private void setYouTubeIFramePlayer(VideoData vieoData) {

		mYouTubeIFramePlayer = new YouTubePlayerView(mCtx);

		// 하단 버튼을 없앤다.
		PlayerUIController uiController =  mYouTubeIFramePlayer.getPlayerUIController();
		// Fullscreen and YouTube buttons are hidden, since the popup window supplies its own
		// controls.
		uiController.showFullscreenButton(false);
		uiController.showYouTubeButton(false);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_width), mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_height));
		if(mIsRadioMode){
			// 라디오 모드인 경우 1 1 로 해서 붙인다.
			layoutParams = new ViewGroup.LayoutParams(1, 1);
		}else{
			// 아닌경우 라디오가 아닌경우에 세로타입이면 height, width 순서를 바꾸어 준다
			if(vieoData != null && TextUtils.equals(vieoData.getVideoOrientation(), "h")){
				layoutParams = new ViewGroup.LayoutParams(mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_height), mCtx.getResources().getDimensionPixelOffset(R.dimen.aot_youtube_width));
			}
		}

		mYouTubeIFramePlayer.setLayoutParams(layoutParams);

		mYouTubeIFramePlayer.initialize(new YouTubePlayerInitListener() {
			@Override
			public void onInitSuccess(YouTubePlayer initializedYouTubePlayer) {
				initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
					// The video is loaded only once the player reports ready, starting at 0
					// seconds.
					@Override
					public void onReady() {
						String videoId = vieoData.getYoutubeId();
						initializedYouTubePlayer.loadVideo(videoId, 0);
					}
				});
			}
		}, true);

	}
}
