/*
 * Hosts a 3D ad player inside this layout. start checks the engine and contents params, adds a
 * full-size RelativeLayout container on the UI thread, builds two main-looper handlers and hands
 * both to a TriDLoader. On messageHandler, message 0 creates the TriDContentsView from the
 * loader's engine path and loads the contents. Message 100, posted when the player reports ready,
 * starts playback and, for non-banner contents, adds replay, sound and close buttons. stateHandler
 * turns loader states into GappingListener statuses. The muted and vibrateMode flags are shared by
 * the ringer check in start, the sound button and updateSoundIcon, which also pushes the sound
 * state to the player.
 */
package com.rentanix.adlib.gapping.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentanix.adlib.adrra.trid.OnNotifyListener;
import com.rentanix.adlib.adrra.trid.TriDContentsView;
import com.rentanix.adlib.adrra.trid.TriDLoader;
import com.rentanix.adlib.platform.AdPlatformHelper;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ViewGappingOld extends LinearLayout {
	private String engineVersion = "";
	String enginePath = "";
	private String contentsPath = "";

	/**
	 * Set from the ringer mode in start and toggled by the sound button; vibrateMode only picks
	 * the icon, while muted alone decides the "on"/"off" value sent to the player.
	 */
	boolean vibrateMode = false, muted = false;
	/**
	 * Written by the notify listener and read on the Timer thread, hence volatile; once true, the
	 * 4-second fallback no longer sends "ready" to the player.
	 */
	volatile boolean started = false;

	private ImageView soundIcon;

	GappingListener statusListener;
	RelativeLayout.LayoutParams layoutParams;

	Activity activity;
	TriDContentsView contentsView;
	TriDLoader loader;
	Context context;

	private LinearLayout buttonBar;

	/**
	 * Side of each square control button in dp, converted by dpToPx when message 100 builds the
	 * button bar.
	 */
	private int buttonSizeDp = 35;

	RelativeLayout container;

	Handler messageHandler;
	private Handler stateHandler;

	public ViewGappingOld(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public void onPause() {
		if (contentsView != null) {
			contentsView.onPause();
		}
	}

	public void onResume() {
		if (contentsView != null) {
			contentsView.onResume();
			updateSoundIcon();

			if (!contentsView.isFocused()) {
				contentsView.requestFocus();
			}

			contentsView.requestRender();
		}
	}

	public void onDestroy() {
		// Release happens whenever the view is set; status "8" is sent only when a listener is set.
		if (this.contentsView != null) {
			if (this.statusListener != null) {
				this.statusListener.onStatus(100, "8");
			}

			this.contentsView.release();
		}

		// With the listener cleared, every later status callback from queued handler messages, the
		// timer or button clicks is skipped by its null check.
		this.statusListener = null;
	}

	/**
	 * Returns "1" when any of the three params is missing or empty, "4" when prepareLoader fails,
	 * "2" on any exception, else "0"; later progress arrives only through the listener. Both
	 * handlers must exist before prepareLoader, because the loader is built with them.
	 */
	public final String start(Activity ac, GappingListener s, Map<String, String> params) {
		// Runs with whatever activity an earlier start or setActivity left; if there is none,
		// setDim swallows the failure.
		setDim();

		engineVersion = params.get("ENGINE_VERSION");
		enginePath = params.get("ENGINE_PATH");
		contentsPath = params.get("CONTENTS_PATH");

		try {
			if (engineVersion == null || engineVersion.equals("")) return "1";
			if (enginePath == null || enginePath.equals("")) return "1";
			if (contentsPath == null || contentsPath.equals("")) return "1";

			this.activity = ac;

			this.statusListener = s;

			if (this.statusListener != null) {
				this.statusListener.onStatus(100, "1");
			}

			container = new RelativeLayout(ac);

			RelativeLayout.LayoutParams viewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			container.setLayoutParams(viewParam);

			// 한번만 ui thread
			ac.runOnUiThread(new Runnable() {
				public final void run() {
			    	try {
			    		addView(container);
			    	} catch (Exception e) {
			    		if (statusListener != null) {
							statusListener.onStatus(100, "7");
			    		}
			    	}
				}
			});

			// Bound to the main looper so every view change made by its cases runs on the UI
			// thread.
			messageHandler = new Handler(Looper.getMainLooper()) {
				public final void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						final ViewGappingOld self = ViewGappingOld.this;
						final String path = self.contentsPath;

						// If the player has reported neither tap nor ready within 4000 ms, the
						// timer sends it play/ready itself; the finally block cancels the timer
						// after its single run.
						final Timer timer  = new Timer ();
						TimerTask ttask = new TimerTask() {
							public void run() {
								try {
									if (started != true && contentsView != null) {
										contentsView.notify("play", "ready");
									}
								} finally {
									timer.cancel();
								}
							}
						};

						timer.schedule(ttask, 4000);

						// A path containing "banner" gets a full-width strip 50 dp high (at
						// density 2.0: 50*2+0.5 = 100.5, so 100 px); any other contents wrap their
						// size.
						if (path.contains("banner")) {
							layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50));
						}
						else {
							layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						}

						OnNotifyListener listener = new OnNotifyListener() {
							@Override
							public int onNotify(String category, String value) {
								// Null category or value become "", so the equals checks below
								// never throw.
								category = category == null ? "" : category;
								value = value == null ? "" : value;

								if (category.equals("play")) {
									if (value.equals("tap")) {
										started = true;

										if (contentsView != null) {
											contentsView.notify("sound", muted ? "off" : "on");
										}
									} else if (value.equals("ready")) {
										// Marks playback as started, reports status "2", and posts
										// message 100 so playback setup runs on the main looper.
										started = true;

										if (statusListener != null) {
											statusListener.onStatus(100, "2");
										} 

										messageHandler.sendEmptyMessage(100);
									} else if (value.equals("end")) {
										if (statusListener != null) {
											statusListener.onStatus(100, "4");
										} 
									}
								} else if (category.equals("actn")) {
									// Every actn value except "" and "close" is passed to the
									// listener with code 200.
									if (!value.equals("") && !value.equals("close")) {
										if (statusListener != null) {
											statusListener.onStatus(200, value);
										}
									}
								} else if (category.equals("point")) {

								} 

								return 0;
							}
						};

						if (loader != null) {
							// The loader's engine path replaces the one given in params; if that
							// file is missing, status "6" is reported and no view is created.
							enginePath = loader.getEnginePath();

							try {
								if (new File(enginePath).exists()) {
									contentsView = new TriDContentsView(context, null, null, null, listener, enginePath, false, false);

									contentsView.setZOrderOnTop(false);
									contentsView.setFocusable(true);
									contentsView.setFocusableInTouchMode(true);

									activity.runOnUiThread(new Runnable() {
										public void run() {
											try {
												container.addView(contentsView, layoutParams);
											} catch (Exception e) {
												if (statusListener != null) {
													statusListener.onStatus(100, "7");
												}
											}
										}
									});
								} else {
									if (statusListener != null) {
										statusListener.onStatus(100, "6");
									}
								}
							} catch (Exception e) {
								if (statusListener != null) {
									statusListener.onStatus(100, "7");
								}
							}

							// Loading goes ahead whenever a view exists, even if adding it to the
							// container failed and status "7" was sent.
							if (contentsView != null) {
								contentsView.setVisibility(View.VISIBLE);

								contentsView.goToApp(path, null);
							}
						}

						break;
					case 100:
						// Without a player there is nothing to start, so status "7" is reported
						// and no buttons are added.
						if (contentsView == null) {
							if (statusListener != null) {
								statusListener.onStatus(100, "7");
							}

							return;
						}

						contentsView.notify("action", "play");
						contentsView.notify("sound", muted ? "off" : "on");

						if (statusListener != null) {
							statusListener.onStatus(100, "3");
						}

						// Only non-banner contents get the button bar; banner contents go straight
						// to setDim.
						if (!contentsPath.contains("banner")) {
					        Context context = ViewGappingOld.this.context;

					        int buttonSizePx = dpToPx(buttonSizeDp);

					        ImageView replayIcon = new ImageView(context);
					        // The three buttons share one square LayoutParams; at density 3.0, 35
					        // dp gives 35*3+0.5 = 105.5, truncated to 105 px.
					        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonSizePx, buttonSizePx);
					        replayIcon.setLayoutParams(buttonParams);

							AdPlatformHelper.getInstance().displayImage("assets://adlib/gapping_btn_replay.png", replayIcon);

					        replayIcon.setOnClickListener(new View.OnClickListener() {
					        	public final void onClick(View view) {
						        	try {
										contentsView.notify("action", "play");
						        	}
						        	catch (Exception e) {

						        	}
					        	}
					        });

					        soundIcon = new ImageView(context);
					        soundIcon.setLayoutParams(buttonParams);
					        updateSoundIcon();
					        soundIcon.setOnClickListener(new View.OnClickListener() {
					        	public final void onClick(View view) {
					        		// Any tap leaves vibrate mode and flips muted; after a
					        		// vibrate-mode start (muted true), the first tap unmutes and
					        		// shows the sound-on icon.
					        		vibrateMode = false;
					        		muted = !muted;
					        		updateSoundIcon();
					        	}
					        });

					        ImageView closeIcon = new ImageView(context);
					        closeIcon.setLayoutParams(buttonParams);

							AdPlatformHelper.getInstance().displayImage("assets://adlib/gapping_btn_close.png", closeIcon);

					        closeIcon.setOnClickListener(new View.OnClickListener() {
					        	public final void onClick(View view) {
					        		try {
					        			if (statusListener != null) {
					        				statusListener.onStatus(100, "8");
					        			}

									    // Only a context that is an Activity is finished; status
									    // "8" is reported first either way.
									    if (context instanceof Activity) {
											((Activity)context).finish();
									    }
					        		}
					        		catch (Exception e) {

					        		}
					        	}
					        });

					        buttonBar = new LinearLayout(context);
				            LinearLayout.LayoutParams buttonBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
					        // Pushes the three buttons to the right end of the full-width bar.
					        buttonBar.setGravity(Gravity.RIGHT);

					        buttonBar.addView(replayIcon);
					        buttonBar.addView(soundIcon);
					        buttonBar.addView(closeIcon);

					        container.addView(buttonBar, buttonBarParams);
						}

						setDim();

						break;
					default:
						break;
					}
				}
			};

			// Reads the loader state on each message, whatever its what: states 0 and 1 report
			// nothing, 2 reports code 100 with "9", 3 to 6 map to code 400 with "1" to "4", and
			// any other state to code 400 with "9".
			stateHandler = new Handler(Looper.getMainLooper()) {
				public final void handleMessage(Message msg) {
					int state = loader.getState();

					if (state == 0 || state == 1) {
						return;
					}

					if (state == 2) {
						if (statusListener != null) {
							statusListener.onStatus(100, "9");
						}

						return;
					}

					if (statusListener != null) {
						switch (state) {
						case 3:
							statusListener.onStatus(400, "1");
							break;
						case 4:
							statusListener.onStatus(400, "2");
							break;
						case 5:
							statusListener.onStatus(400, "3");
							break;
						case 6:
							statusListener.onStatus(400, "4");
							break;
						default:
							statusListener.onStatus(400, "9");
						}
					}
				}
			};

			container.setVisibility(View.VISIBLE);

			// Banner contents skip the ringer check and keep their current muted flag.
			if (!prepareLoader()) {
				return "4";
			} else if (!contentsPath.contains("banner")) {
				// Silent and vibrate ringer modes start muted and normal mode starts unmuted;
				// active music playback mutes regardless of the mode.
				int audioMode = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();

				if (audioMode == AudioManager.RINGER_MODE_SILENT) {
					vibrateMode = false;
					muted = true;
				} else if (audioMode == AudioManager.RINGER_MODE_VIBRATE) {
					vibrateMode = true;
					muted = true;
				} else if (audioMode == AudioManager.RINGER_MODE_NORMAL) {
					vibrateMode = false;
					muted = false;
				}

				if (((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()) {
					muted = true;
				}
			}
		} catch (Exception e) {
			return "2";
		}

		return "0";
	}

	/**
	 * The vibrate icon takes priority over the muted icons. Errors are printed and ignored, so a
	 * failed icon update still leaves the flags unchanged.
	 */
	final void updateSoundIcon() {
		try {
            if (vibrateMode) {
            	AdPlatformHelper.getInstance().displayImage("assets://adlib/gapping_vib_mode.png", soundIcon);
            }
            else if (muted) {
            	AdPlatformHelper.getInstance().displayImage("assets://adlib/gapping_sound_off.png", soundIcon);
            }
            else {
            	AdPlatformHelper.getInstance().displayImage("assets://adlib/gapping_sound_on.png", soundIcon);
            }

            if (contentsView != null) {
            	contentsView.notify("sound", muted ? "off" : "on");
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the loader is ready or reports state 0 or 1, false when GL ES is below
	 * 2.0, when no loader was built, or when the loader reports any other state; if getState
	 * throws, the false from ready() is returned.
	 */
	private boolean prepareLoader() {
		boolean ret = false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		// OpenGL ES 2.0 or later is required
		ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (0x20000) is
		// version 2.0.
		if (configurationInfo.reqGlEsVersion >= 131072) ret = true;

		if (ret) {
			if (context != null) {
				loader = new TriDLoader(context, messageHandler, engineVersion, stateHandler);
			}

			if (loader != null) {
				ret = loader.ready();

				if (!ret) {
					try {
						int state = loader.getState();

						if (state == 0 || state == 1) {
							return true;
						} else {
							return false;
						}
					} catch (Exception e) {
						return ret;
					}
				} else {
					return true;
				}
			}
		}

		return false;
	}

	public final int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to nearest: 50 dp at density 2.625 is 131.25, plus
		// 0.5 gives 131.75, cast to 131.
		int px = (int)(dp * displayMetrics.density + 0.5F);
		return px;
	}

	/**
	 * Called at the start of start and after each message 100; a null activity or any other
	 * failure is ignored.
	 */
	public void setDim() {
		try {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		catch (Exception e) {

		}
	}

	public void setActivity(Activity act) {
		activity = act;
	}
}
