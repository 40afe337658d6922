/*
 * Shows either a dialog ad or a full-screen interstitial ad, as chosen by the intent's "type"
 * extra. A dialog id ("did") alone counts as a dialog. For an interstitial, the "adMode" extra
 * selects one of four view classes that load the "data" extra. The outcome goes to a callback
 * handler found by the "amc" key: 2 on ad click, 8528 when shown, and 8527 when the ad fails or
 * the activity finishes. The lifecycle methods manage a back-key delay, an optional expiry timer,
 * forwarding pause and resume to the gapping view, and releasing shared helpers when an "@exit"
 * interstitial is destroyed.
 */
package com.rentanix.adlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentanix.adlib.dlg.AdlibDialogView;
import com.rentanix.adlib.gapping.GappingManager;
import com.rentanix.adlib.gapping.view.ViewGappingOld;
import com.rentanix.adlib.platform.AdPlatformHelper;
import com.rentanix.adlib.platform.interstitial.ads.AdlibAdInterstitialExchange;
import com.rentanix.adlib.platform.interstitial.ads.AdlibAdInterstitialGapping;
import com.rentanix.adlib.platform.interstitial.ads.AdlibAdInterstitialNative;
import com.rentanix.adlib.platform.interstitial.ads.AdlibAdInterstitialRtb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AdlibDialogActivity extends Activity {

	private AdlibDialogView dialogView;
	private ImageView closeButton;
	String type;
	private String dialogId;

	private ViewGroup.LayoutParams layoutParams;

	/**
	 * The back key is ignored until the delayed runnable posted in onResume sets this to true.
	 */
	private boolean backEnabled = false;
	
	/**
	 * Set by the ad click listener or by the dialog handler after it opens a URL. onResume
	 * finishes an interstitial that has no expiry once this is set.
	 */
	boolean adClicked = false;

	/**
	 * Read from the "backSec" extra only when the interstitial loads. postDelayed uses it as a
	 * delay in milliseconds.
	 */
	private int backSeconds = 0;

	private AdlibInterstitialView interstitialView = null;

	private Handler callbackHandler = null;

	/**
	 * When true, the callback handler is looked up under the "amc" key plus "_preload".
	 */
	private boolean preload = false;
	private String mediaKey = null;
	private int adMode = 0;

	/**
	 * Sent as the message object with every callback message, so the receiver can tell house ads
	 * from the others.
	 */
	private String adSource = "ADLIBr";

	private boolean atExit = false;
	/**
	 * expireTime is a duration in milliseconds from the "expTime" extra. expireAt is the absolute
	 * deadline derived from it; both stay 0 when there is no expiry.
	 */
	private long expireTime = 0;
	private long expireAt = 0;
	/**
	 * Posted in onResume and removed in onPause, so the expiry timer only runs while the activity
	 * is in front.
	 */
	private Handler finishHandler;
	private Runnable finishRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		
		dialogId = getIntent().getStringExtra("did");

		boolean isHouse = getIntent().getBooleanExtra("isHouse", false);
		
		adSource = isHouse ? "HOUSE" : "ADLIBr";
		
		// Must run before any setContentView call further down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// With neither a type nor a dialog id there is nothing to show, so the activity finishes
		// at once.
		if(type==null) {
			if(dialogId==null) {
				finish();
				if (this.callbackHandler != null) {
			   		Message msg = Message.obtain(this.callbackHandler, 8527, adSource);
			        this.callbackHandler.sendMessage(msg);
				}
				return;
			} else {
				type = "dialog";
			}
		}

		if(type.equals("interstitial")) {
			preload = getIntent().getBooleanExtra("preload", false);
			adMode = getIntent().getIntExtra("adMode", 0);
			String data = getIntent().getStringExtra("data");
			mediaKey = getIntent().getStringExtra("mediaKey");
			String cbKey = getIntent().getStringExtra("amc");
			String position = getIntent().getStringExtra("position");
			expireTime = getIntent().getLongExtra("expTime", 0);

			// For "@start" and "@exit", today's date (yyyyMMdd) is saved under mediaKey and no
			// callback handler is looked up. Those ads therefore send no callback messages.
			if (position != null && (position.equals("@start") || position.equals("@exit"))) {

				if (position.equals("@exit")) {
					atExit = true;
				}

				if (mediaKey != null) {
					SimpleDateFormat s = new SimpleDateFormat ("yyyyMMdd");
					AdPlatformHelper.getInstance().saveValue(AdlibDialogActivity.this, "inters_display_date",mediaKey,s.format(new Date()));
				}
			} else {
				if (cbKey != null) {
					if (preload) {
						callbackHandler = AdPlatformHelper.getInstance().getHandler(cbKey+"_preload");
					} else {
						callbackHandler = AdPlatformHelper.getInstance().getHandler(cbKey);
					}
				}
			}

			// Stays false if "data" is missing, adMode is not one of the four codes, JSON parsing
			// throws or loadData returns false. Any exception is swallowed here.
			boolean result = false;
			if(data!=null) {
				try {
					// 11: native, 21: exchange, 31: gapping, 41: RTB
					switch (adMode) {
						case 11:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							interstitialView = new AdlibAdInterstitialNative(this, mediaKey);
							result = interstitialView.loadData(new JSONObject(data));
							break;
						case 21:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							interstitialView = new AdlibAdInterstitialExchange(this, mediaKey);
							// Mode 21 gets the raw string; the other modes get a parsed
							// JSONObject.
							result = interstitialView.loadData(data);
							break;
						case 31:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							interstitialView = new AdlibAdInterstitialGapping(this, mediaKey);
							result = interstitialView.loadData(new JSONObject(data));
							break;
						case 41:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							interstitialView = new AdlibAdInterstitialRtb(this, mediaKey);
							result = interstitialView.loadData(new JSONObject(data));
							break;
					}
				} catch(Exception e) {}
			}

			if(result) {
				// Mode 31 skips view setup, the click listener and dimming here. Its content is
				// set later with the dim flag cleared.
				if (adMode == 11 || adMode == 41 || adMode == 21) {
					if (interstitialView != null) {
						if (adMode == 11) {
							interstitialView.initView(true, false);
						} else if (adMode == 41) {
							interstitialView.initDefaultView();
						} else if (adMode == 21) {
							interstitialView.initView(true, true);
						}
						interstitialView.start();
						interstitialView.setAdClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								adClicked = true;
								if (callbackHandler != null) {
							   		Message msg = Message.obtain(callbackHandler, 2, adSource);
							        callbackHandler.sendMessage(msg);
								}

							}
						});
					}
					WindowManager.LayoutParams lpa = new WindowManager.LayoutParams();
					lpa.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
					lpa.dimAmount=0.85f;
					getWindow().setAttributes(lpa);
				}
				backSeconds = getIntent().getIntExtra("backSec", 0);
			} else {
				// The view is dropped after a failed load, so the content step below takes its
				// else branch, finishes and reports 8527.
				if (interstitialView != null) {
					interstitialView.destroy();
					interstitialView = null;

				}
			}

		} else {
			WindowManager.LayoutParams lpa = new WindowManager.LayoutParams();
			lpa.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lpa.dimAmount=0.7f;
			getWindow().setAttributes(lpa);
		}

		if(!type.equals("interstitial")) {
	
			// Dialog size is the screen size in dp minus a margin. The margin is chosen by
			// comparing pixel sizes. Example: 1080x1920 px at density 3 gives margins 80 and 100,
			// so the size is 360-80=280 by 640-100=540 dp.
			int screenWidth = AdPlatformHelper.getInstance().getScreenWidth(AdlibDialogActivity.this);
			int screenHeight = AdPlatformHelper.getInstance().getScreenHeight(AdlibDialogActivity.this);
	
			int screenFixWidth = screenWidth >= 1000 ? 80 : ( screenWidth >= 700 ? 50 : 25 );
			int screenFixHeight = screenHeight >= 1000 ? 100 : ( screenHeight >= 700 ? 70 : 40 );
			
			screenFixWidth = toDp(screenWidth) - screenFixWidth;
			screenFixHeight = toDp(screenHeight) - screenFixHeight;
			
			// Without a matching dialog config, dialogView stays null and the activity finishes
			// below.
			if ( AdlibConfig.getInstance().hasDialog(dialogId)) {
				dialogView = new AdlibDialogView(this, type, dialogId, screenFixWidth, screenFixHeight);
			}
		}
	layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

	// Receives messages from dialogView. 10 fades out and closes; 20 opens the URL with a plain
	// VIEW intent; 30 and 40 try to open it in a specific app first.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what) {
				case 10:
					fadeOutAndFinish();
					break;
				case 20:
					String url = (String)msg.obj;
					Intent mintent = new Intent("android.intent.action.VIEW", Uri.parse(url));
					try {
						startActivity(mintent);
						adClicked = true;
						if(type.equals("interstitial")) {
						}
					} catch (Exception e) {}

					break;
				case 30:
				case 40:
					String urlString = (String)msg.obj;
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(urlString));

					Intent resolveIntent = null;
					List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent,	0);
					if (resInfo.size() > 0) {
						// Only the first resolving package that is not skipped is tried. If it has
						// no launch intent, setAction throws; the catch then leaves resolveIntent
						// null, and the plain browsable intent below is used.
						for (ResolveInfo sa : resInfo) {
							try {
								String packageName = sa.activityInfo.applicationInfo.packageName;
								// Skips packages whose name contains "miniapp" at any position
								// after the first character.
								if (packageName.indexOf("miniapp")>0) continue;
								resolveIntent = getPackageManager()
										.getLaunchIntentForPackage(
												packageName);
								resolveIntent.setAction(Intent.ACTION_VIEW);
								resolveIntent.addCategory(Intent.CATEGORY_BROWSABLE);
								resolveIntent.setData(Uri.parse(urlString));
								break;
							} catch (Exception e) {
								resolveIntent = null;
								break;
							}
						}
					}

					if(resolveIntent==null) {
						resolveIntent = new Intent();
						resolveIntent.setAction(Intent.ACTION_VIEW);
						resolveIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						resolveIntent.setData(Uri.parse(urlString));
					}

					try {
						startActivity(resolveIntent);
						adClicked = true;
						if(type.equals("interstitial")) {
						}
					} catch (Exception e) {}

					break;
				}
			} catch(Exception e) {
				
			}
		}
	};

	if (type.equals("interstitial")) {
		if (interstitialView != null) {
			if (adMode == 31) {
				setContentView(interstitialView, layoutParams);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {

				// A 32dp close button pinned to the top right with 20dp margins, added on top of
				// the interstitial view.
				closeButton = new ImageView(this);
				int width = AdPlatformHelper.getInstance().dpToPx(AdlibDialogActivity.this, 32);
				int height = AdPlatformHelper.getInstance().dpToPx(AdlibDialogActivity.this, 32);
				FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(width,
						height);
				closeParams.gravity = Gravity.RIGHT;
				closeParams.topMargin = AdPlatformHelper.getInstance().dpToPx(AdlibDialogActivity.this, 20);
				closeParams.rightMargin = AdPlatformHelper.getInstance().dpToPx(AdlibDialogActivity.this, 20);
				closeButton.setLayoutParams(closeParams);
				AdPlatformHelper.getInstance().loadImage("assets://adlib/adlib_btn_close.png", closeButton);
				closeButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The listener returns true for every event, so each touch is consumed.
						// Only ACTION_UP closes the ad.
						if (event.getAction() == MotionEvent.ACTION_UP) {
							fadeOutAndFinish();
						}
			            return true;
					}
				});

				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

				interstitialView.addView(closeButton);
				SurfaceView surfaceView = new SurfaceView(this);
				ViewGroup.LayoutParams surfaceLayoutParams = new ViewGroup.LayoutParams(0,0);
				surfaceView.setLayoutParams(surfaceLayoutParams);
				surfaceView.setVisibility(View.GONE);

				setContentView(surfaceView);
				setContentView(interstitialView, layoutParams);
				// The ad fades in from half to full opacity over 100 ms.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
				alphaAnimation.setDuration(100);
				AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(alphaAnimation);
				interstitialView.setAnimation(animationSet);
			}
		} else {
			finish();
			if (callbackHandler != null) {
		   		Message msg = Message.obtain(callbackHandler, 8527, adSource);
		        callbackHandler.sendMessage(msg);
			}
		}
	} else {
		if (dialogView != null) {
			dialogView.setHandler(handler);
			setContentView(dialogView, layoutParams);
		} else {
			finish();
			if (callbackHandler != null) {
		   		Message msg = Message.obtain(callbackHandler, 8527, adSource);
		        callbackHandler.sendMessage(msg);
			}
		}
	}
	
	// 8528 tells the caller the interstitial was shown, and is sent only when the interstitial
	// loaded. expireAt is fixed once here, so the deadline is measured from creation and
	// not from each resume.
	if (this.type.equals("interstitial")) {
		if (callbackHandler != null && interstitialView != null) {
	   		Message msg = Message.obtain(callbackHandler, 8528, adSource);
	        callbackHandler.sendMessage(msg);
		}

		if (expireTime > 0) {
			expireAt = new Date().getTime() + expireTime;
		}
	}
}


@Override
protected void onResume() {
	try{
		// Reset on every resume, so the back key stays disabled for backSeconds after each return
		// to the foreground.
		backEnabled = false;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				backEnabled = true;
			}
		}, backSeconds);
	}catch(Exception e) {
		
	}

	try {
		// The cast is only reached in mode 31, which only ever holds an AdlibAdInterstitialGapping
		// view.
		if(adMode==31) {
			if (interstitialView != null) {
				ViewGappingOld gappingView = ((AdlibAdInterstitialGapping) interstitialView).gappingView;
				if (gappingView != null) gappingView.onResume();
			}
		}
	}catch (Exception e) {}

	super.onResume();

	if (type.equals("interstitial")) {
		if (expireTime > 0) {
			long timeBase = new Date().getTime();
			// Remaining time until the deadline. Example: expTime 5000, resumed 2000 ms after
			// onCreate gives a 3000 ms timer. A deadline already passed finishes at once.
			long delta = expireAt - timeBase;
			if (delta > 0) {
				finishRunnable = new Runnable() {
					@Override
					public void run() {
						((Activity)AdlibDialogActivity.this).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					}
				};

				finishHandler = new Handler();
				finishHandler.postDelayed(finishRunnable, delta);
			} else {
				finish();
			}
		} else {
			// With no expiry, returning after a click (for example from the browser) closes the
			// ad.
			if (adClicked) {
				finish();
			}
		}
	}
}

@Override
protected void onPause() {

	if(this.type.equals("interstitial")) {
		try {
			// Cancels the pending expiry so it cannot fire while paused. onResume re-arms it with
			// the time left.
			if (finishHandler != null) finishHandler.removeCallbacks(finishRunnable);
		} catch (Exception e) {

		}
	}

	// Covers every way an interstitial finishes, such as the close button, back key, expiry or
	// return after a click. The caller gets 8527 as the close signal.
	if (this.isFinishing() && this.type.equals("interstitial")) {
		try {
			if (this.callbackHandler != null) {
		   		Message msg = Message.obtain(this.callbackHandler, 8527, adSource);
		        this.callbackHandler.sendMessage(msg);
			}
		} catch (Exception e) {

		}
	}

	try {
		if(adMode==31) {
			if (interstitialView != null) {
				ViewGappingOld gappingView = ((AdlibAdInterstitialGapping) interstitialView).gappingView;
				if (gappingView != null) gappingView.onPause();
			}
		}
	}catch (Exception e) {}
	super.onPause();

}

@Override
protected void onDestroy() {
	try{
		// Mode 31 pauses the gapping view before destroying it, and mode 41 destroys its view.
		// Other modes do no view cleanup here.
		if(dialogView!=null) dialogView.onDestroy();

		if(adMode==31) {
			if (interstitialView != null) {
				ViewGappingOld gappingView = ((AdlibAdInterstitialGapping) interstitialView).gappingView;
				if (gappingView != null) {
					gappingView.onPause();
					gappingView.onDestroy();
				}
			}
		} else if (adMode == 41) {
			if (interstitialView != null) {
				interstitialView.destroy();
			}
		}
	}catch(Exception e) {
		
	}

	try {
		// Only the "@exit" interstitial tears down the shared helpers.
		if (atExit) {
			AdPlatformHelper.getInstance().release();
			GappingManager.getInstance().clear(this);
		}
	} catch (Exception e) {}

	super.onDestroy();
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
}

/**
 * Starts a 200 ms fade and hides the view, then finishes after the same 200 ms so the fade can
 * play out first. The dialog branch expects dialogView to be set.
 */
protected final void fadeOutAndFinish() {
	AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
	alphaAnimation.setDuration(200);

	if(type.equals("interstitial")) {
		if(interstitialView != null) {
			interstitialView.setAnimation(alphaAnimation);
			interstitialView.setVisibility(View.GONE);
		}
	} else {
		dialogView.setAnimation(alphaAnimation);
		dialogView.setVisibility(View.GONE);
	}
	Handler handler = new Handler();
	handler.postDelayed(new Runnable() {
		@Override
		public void run() {
			finish();
		}
}, 200L);
}

/**
 * Converts pixels to dp by dividing by the display density and truncating. Example: 1080 px at
 * density 2.75 gives 392.
 */
private int toDp(int px) {
    Resources resources = getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float dp = px / (metrics.density);
    return (int)dp;
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
  // The back key is always consumed. It only closes the activity once backEnabled is true; before
  // that it does nothing.
  if (keyCode == KeyEvent.KEYCODE_BACK) {
	if(backEnabled)
    fadeOutAndFinish();
    return true;
  }
  else {
	  return super.onKeyDown(keyCode, event);
  }
}

}
