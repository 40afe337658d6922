/*
 * Reacts to system and app broadcasts for the running media service. Each intent action becomes
 * calls on the service, its caster or recorder, toasts, dialogs or messages on the service's
 * handler. Screen-off and low-battery events schedule delayed runnables on that handler. The
 * screen-off flag and a sequence counter are shared between onReceive and those runnables, so a
 * stale timer does nothing. Other actions handle mute changes, finished recordings, foreground
 * state, going back to the intro screen, closing the menu button and reward counts.
 */
package lab.ggoma.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.MediaScannerManager;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import lab.ggoma.utils.GGomaBroadCastHelper;
import lab.ggoma.utils.GGomaMediaServiceUtil;

public class GGomaMediaServiceBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GGOMA";
	private Context mContext = null;
	private GGomaMediaService mediaService = null;
	private GGomaMediaServiceMessageHandler messageHandler = null;
	/**
	 * Set on screen-off and cleared on screen-on or when the delayed stop fires; the delayed
	 * runnable acts only while it is still true.
	 */
	private boolean mIsScreenOffMode = false;
	/** Incremented for each delayed live-broadcast stop so that only the latest one may act. */
	private int mScreenOffSeq = 0;

	public GGomaMediaServiceBroadcastReceiver(Context context, GGomaMediaService service, GGomaMediaServiceMessageHandler handler){
		mContext = context;
		mediaService = service;
		messageHandler = handler;
		mIsScreenOffMode = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(mediaService.isRun())
			LogUtils.v(TAG, "BroadcastReceiver : action : " + action);

		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			// The flag is set before the isRun check, so it follows the screen even while nothing
			// is running.
			mIsScreenOffMode = true;

			if (mediaService.isRun() == false)
				return;

			// A recording stops at once, while a live broadcast gets a grace period, so a short
			// screen-off does not end it.
			if (mediaService.isRecordMode()) {
				mediaService.recordStopEvent();
			} else {
				// Stop the live broadcast if the screen stays off for 5 seconds.
				final int screenOffSeq = ++mScreenOffSeq;
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mIsScreenOffMode == true && screenOffSeq == mScreenOffSeq && mediaService.isRun() == true){
							mediaService.broadCastNGEvent();
							mIsScreenOffMode = false;
						}
					}
				}, 1000 * 5);
			}

		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// Clearing the flag makes any pending delayed stop skip its work.
			mIsScreenOffMode = false;

		} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			try {
				if (mediaService.isRun() == false)
					return;

				intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				// This is an integer percentage. For example, level 4 of scale 100 gives 4 and
				// goes on, while level 12 of scale 200 gives 6 and returns.
				int ratio = (level * 100 / scale);

				if (ratio > 5)
					return;

				LogUtils.v(TAG, "BroadcastReceiver  ACTION_BATTERY_CHANGED level : " + level + " scale : " + scale + " ratio : " + ratio);

				// Low battery: stop broadcasting after 30 seconds.
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mediaService.isRun() == false)
							return;

						mediaService.broadCastStopEvent();
					}
				}, 1000 * 30);

				GGomaBroadCastHelper.broadCastBattaryWanning(mContext, R.string.toast_message_broadcast_battery_warning);
			} catch(Exception e){
				LogUtils.v(TAG, e.toString());
			}
		} else if (action.equals("tv.streetgamer.intent.action.ACTION_AUDIO_INPUT_MUTE")) {
			// The mute state comes from stored preferences, not from the intent. It is applied to
			// the recorder in record mode and to the caster otherwise.
			boolean isRecordMute = TrayPreferenceUtils.getBoolean(mContext, "tv.streetgamer.preference.KEY_RECORD_MUTE", false);
			if (mediaService.isRecordMode())
				mediaService.getScreenRecord().setMute(isRecordMute);
			else
				mediaService.getScreenCast().setMute(isRecordMute);

		} else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_RECORD_COMPLETE", action)) {
			String filepath = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_FILE_PATH");
			LogUtils.v(TAG, "ACTION_RECORD_COMPLETE : filepath : " + filepath);

			// With no path there is no scan or notification, but the stop toast below still shows.
			if (TextUtils.isEmpty(filepath) == false) {
                final String finalFilePath = filepath.replace("file://", "");

				MediaScannerManager.scanFile(mContext, finalFilePath, new MediaScannerManager.MediaScannerListener() {
                    @Override
                    public void onScanComplete(String path, Uri uri) {
                        GGomaMediaServiceUtil.showRecordCompleteNotification(mContext, finalFilePath, uri);
                    }
                });
			}

			GCommonUI.showStGamerToast(mContext, R.string.toast_message_record_stop);

		} else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_SCREEN_SHARE_SUCCESS", action)) {
			GCommonUI.showStGamerToast(mContext, R.string.toast_message_record_permission_success);

		} else if (TextUtils.equals("tv.streetgamer.intent.action.STARTFOREGROUND_ACTION", action)) {
			mediaService.startForeground();

		} else if (TextUtils.equals("tv.streetgamer.intent.action.STOPFOREGROUND_ACTION", action)) {
			mediaService.stopForeground(true);

			//미디어녹화가 실행되어있는 상태에서는 실행되지않습니다.
		} else if (TextUtils.equals("tv.streetgamer.intent.action.GO_TO_STGAMER", action)) {
			// The intro screen opens only when both caster and recorder exist and neither is
			// running; otherwise a toast says that recording is in progress.
			if(mediaService.getScreenCast() != null && !mediaService.getScreenCast().isRun()
					&& mediaService.getScreenRecord() != null && !mediaService.getScreenRecord().isRun()){
				Intent intentToIntro = new Intent(mContext, IntroActivity.class);
				// NEW_TASK is required when starting an activity from a non-activity context, and
				// CLEAR_TASK drops any existing task so the intro starts fresh.
				intentToIntro.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mContext.startActivity(intentToIntro);
			}else{
				GCommonUI.showToast(mContext, mContext.getString(R.string.toast_message_record_runnig), Toast.LENGTH_SHORT);
			}

		} else if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON", action)) {
			// While running, this only shows a toast about finishing. When idle, the service
			// leaves the foreground, stops itself and sends what 1003 to the handler.
			if (mediaService.isRun()) {
				if (mediaService.isRecordMode())
					GCommonUI.showStGamerToast(mContext, R.string.msg_action_finish_running_record);
				else
					GCommonUI.showStGamerToast(mContext, R.string.msg_action_finish_running_live);

			} else {
				GCommonUI.showStGamerToast(mContext, R.string.toast_message_finish_recorder);
				if (mediaService.isRun() == false) {
					mediaService.stopForeground(true);
					mediaService.stopSelf();
				}

				// Message.obtain(Handler, int, Object) boxes true into obj, so the handler must
				// read msg.obj, not arg1.
				Message msg = Message.obtain(messageHandler, 1003, true);
				messageHandler.sendMessage(msg);
			}

		} else if(TextUtils.equals("tv.streetgamer.intent.action.ACTION_AD_VIDEO_REWARD", action)){
			int roketCount = intent.getIntExtra("roket_count",0);
			// The count is stored on the handler even when it is zero or the extra is absent. The
			// dialog appears only for a positive count, formatted into the reward text.
			messageHandler.mRewardRokectCount = roketCount;

			if(roketCount > 0){
				String text = String.format(mediaService.getString(R.string.toast_messsage_roket_reward), roketCount);
				GCommonUI.showMaterialDialog(mediaService, new MaterialDialog.Builder(mediaService)
						.icon(ContextCompat.getDrawable(mediaService,R.drawable.ic_rocket_24dp))
						.title(R.string.title_roket_charge)
						.content(text)
						.positiveText(R.string.confirm)
						);
			}
		}


	}


}
