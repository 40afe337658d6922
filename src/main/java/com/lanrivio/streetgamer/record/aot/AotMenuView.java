/*
 * Builds a floating button window and a separate full-screen confetti window, both added through
 * the WindowManager passed to show() and taken off by hide(). Most view changes are posted to the
 * Handler given to the constructor and run on that handler's thread; the showProgress overloads
 * and isShownProgress touch the views directly on the caller's thread. The touch listener and
 * show() share wmLayoutParams: show() resets the position to the default corner, and dragging
 * moves it from there. After a drag, the listener consumes the release, so the listener set by
 * setOnIconClickListener fires only on a tap.
 */
package com.lanrivio.streetgamer.record.aot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * The broadcaster's floating menu button over other apps while recording or broadcasting: a
 * draggable icon (a click opens the AOT menu popup) showing the elapsed time, the recording state
 * and mute, the viewer and like counts, a progress ring while the broadcast starts, and a confetti
 * window for celebrations. The viewer-mode copy of it is ui.view.ViewerAotMenuView.
 */
public class AotMenuView extends FrameLayout {

    private static final String TAG = "GGOMA_" + AotMenuView.class.getSimpleName();

    /**
     * Not focusable, so keys go to the app underneath; not touch-modal, so touches outside the
     * button reach other windows; the screen stays on while the button is shown.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    /** A touch that moves less than this many pixels is a click. */
    private static final float DEFAULT_SAFE_CLICK_VALUE = 10.f;

    /**
     * With the top-left gravity set in show(), x and y are pixel offsets from the top-left corner.
     */
    private final WindowManager.LayoutParams wmLayoutParams;
    private final Handler mHandler;
    private WindowManager windowManager;
    /**
     * Kept so hide() can cancel an add that is still waiting out its 500 ms delay.
     */
    private Runnable showRunnable;

    private final TextView txtviewProgress;
    private final FrameLayout layoutProgress;
    /**
     * Highest percent shown since the last hideProgress; calls giving 40 and then 30 both display
     * "40%".
     */
    private int tempPercent = 0;

    private final RequestManager mGlideRequestManager;
    private final RequestOptions mUserRequestOptions;
    private final RoundedAppCompatImageView imgviewProfile;
    private final ImageView imgviewMenuIcon;
    private final View viewRecordingStateContainer;
    private final TextView txtviewRecordTime;
    private final TextView txtviewRecordState;
    private final View viewMuteState;

    private final View viewLiveCountContainer;
    private final TextView txtviewLiveUserCnt;
    private final TextView txtviewLiveUpCnt;

    private final View mCelebrateView;
    private final KonfettiView mKonfettiView;

    /**
     * Drags the window with the finger; a drag does not count as a click.
     */
    private final OnTouchListener menuBtnTouchListener = new OnTouchListener() {
        // Window position and finger position at ACTION_DOWN; every move is measured from these.
        private float initTouchX;
        private float initTouchY;
        private float initWmX;
        private float initWmY;
        private boolean isMove = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    initWmX = wmLayoutParams.x;
                    initWmY = wmLayoutParams.y;
                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // After a drag this returns true and consumes the release, so no click is
                    // performed; after a tap it returns false and the view's own handling turns
                    // the press into a click.
                    return isMove;
                case MotionEvent.ACTION_MOVE:
                    // New position is the start position plus the finger's travel: a window at
                    // x=30 touched at raw x=100 and dragged to raw x=160 goes to x=90.
                    wmLayoutParams.x = (int) (initWmX + (event.getRawX() - initTouchX));
                    wmLayoutParams.y = (int) (initWmY + (event.getRawY() - initTouchY));
                    // The coordinates are written on every move, but the window is relaid out, and
                    // the touch marked as a drag, only when either axis is more than 10 px from
                    // the start.
                    if (Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (null != windowManager) {
                                        // updateViewLayout throws if the view is not attached
                                        // (before the delayed add, or after hide); the exception
                                        // is only logged.
                                        windowManager.updateViewLayout(AotMenuView.this, wmLayoutParams);
                                    }
                                } catch (Exception ex) {
                                    LogUtils.d(TAG, ex.toString());
                                }
                            }
                        });
                        isMove = true;
                    }
                    break;
                default:
                    break;
            }
            // Returning false on down and move leaves the view's own touch handling running, which
            // it needs in order to recognise a tap as a click.
            return false;
        }
    };

    /**
     * service is the recording service the button belongs to (lab.ggoma.service.GGomaMediaService).
     */
    public AotMenuView(Context service, Handler handler) {
        super(service);
        mHandler = handler;

        inflate(getContext(), R.layout.aot_menu_button, this);
        setOnTouchListener(menuBtnTouchListener);

        layoutProgress = (FrameLayout) findViewById(R.id.layout_aot_menu_progress);
        txtviewProgress = (TextView) findViewById(R.id.txtview_aot_menu_progress);
        txtviewProgress.setVisibility(View.GONE);

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; earlier versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Wrap-content size keeps the window as small as the button, so touches beside it reach
        // other apps.
        wmLayoutParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, type, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);

        imgviewMenuIcon = (ImageView) findViewById(R.id.imgview_aot_menu_icon);

        mGlideRequestManager = Glide.with(service).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        // Shows the placeholder picture when the profile image cannot be loaded.
        mUserRequestOptions = new RequestOptions().error(R.drawable.ic_profile_none);
        imgviewProfile = (RoundedAppCompatImageView) findViewById(R.id.imgview_aot_menu_profile);
        // The picture is loaded again each time the recording state is shown.
        loadProfileImage();

        viewRecordingStateContainer = findViewById(R.id.layout_aot_menu_rec);
        txtviewRecordTime = (TextView) findViewById(R.id.txtview_aot_menu_rec);
        txtviewRecordState = (TextView) findViewById(R.id.txtview_aot_menu_rec_state);
        viewMuteState = findViewById(R.id.imgview_aot_menu_mute);

        viewLiveCountContainer = findViewById(R.id.aot_menu_live_cnt_container);
        txtviewLiveUserCnt = (TextView) findViewById(R.id.txtview_aot_menu_live_user_cnt);
        txtviewLiveUpCnt = (TextView) findViewById(R.id.txtview_aot_menu_live_up_cnt);

        // A window of its own, over the whole screen, added in show().
        mCelebrateView = LayoutInflater.from(getContext()).inflate(R.layout.aot_chelebrate_view, null);
        mKonfettiView = (KonfettiView) mCelebrateView.findViewById(R.id.viewKonfetti);
    }

    private void loadProfileImage() {
        // The URL is read on every call, so a changed picture appears at the next load.
        final String thumbUrl = TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_THUMB_URL");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(thumbUrl).into(imgviewProfile);
            }
        });
    }

    /**
     * Because of the touch listener, this fires only for a tap, never at the end of a drag.
     */
    public void setOnIconClickListener(OnClickListener onClickListener) {
        setOnClickListener(onClickListener);
    }

    /**
     * Shows the button at the default margin from the top-left corner (and the confetti window),
     * 500 ms later.
     */
    public void show(WindowManager wm) {
        if (null == wm) {
            return;
        }
        windowManager = wm;

        // Each show puts the button back at the default margin, whatever position an earlier drag
        // left it in.
        wmLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmLayoutParams.x = getResources().getDimensionPixelOffset(R.dimen.aot_menu_default_margin);
        wmLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.aot_menu_default_margin);

        showRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Both adds share one try block: if adding the button throws, the confetti
                    // window is not added.
                    windowManager.addView(AotMenuView.this, wmLayoutParams);
                    int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    // Full-screen but not touchable, so touches pass through it to the apps below.
                    windowManager.addView(mCelebrateView, new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            type,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT));
                } catch (Exception ex) {
                    LogUtils.d(TAG, ex.toString());
                }
            }
        };
        mHandler.postDelayed(showRunnable, 500);
    }

    /**
     * Takes the button and the confetti window off the screen.
     */
    public void hide() {
        // Does nothing until show() has stored a WindowManager.
        if (null == windowManager) {
            return;
        }
        // Cancels the delayed add, so calling hide() within 500 ms of show() leaves nothing on
        // screen.
        mHandler.removeCallbacks(showRunnable);
        try {
            // removeViewImmediate throws when the view is not attached, so a second hide() only
            // logs.
            windowManager.removeViewImmediate(this);
        } catch (Exception ex) {
            LogUtils.d(TAG, ex.toString());
        }
        // A separate try block, so the confetti window is removed even when removing the button
        // fails.
        try {
            windowManager.removeViewImmediate(mCelebrateView);
        } catch (Exception ex) {
            LogUtils.d(TAG, ex.toString());
        }
    }

    public boolean isShownProgress() {
        return layoutProgress.getVisibility() == View.VISIBLE;
    }

    public void showProgress() {
        // An indeterminate ring with no percentage text.
        txtviewProgress.setVisibility(View.GONE);
        layoutProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Progress of sum out of sumTotal, in percent; the shown value never goes down until
     * hideProgress.
     */
    public void showProgress(int sum, int sumTotal) {
        // Long arithmetic keeps sum*100 from overflowing an int. Example: sum 3 of 8 gives 300/8 =
        // 37, shown as "37%". A total of zero or less shows 0.
        int percent = sumTotal > 0 ? (int) Math.abs(sum * 100L / sumTotal) : 0;
        if (tempPercent < percent) {
            tempPercent = percent;
        }
        // These calls touch the views directly on the caller's thread, not through the handler.
        txtviewProgress.setVisibility(View.VISIBLE);
        txtviewProgress.setText(tempPercent + "%");
        layoutProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Because this work is posted, a showProgress call made after hideProgress but before the
        // posted run is hidden by it. The reset also lets the next progress start again from 0.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tempPercent = 0;
                layoutProgress.setVisibility(View.GONE);
                txtviewProgress.setText("");
            }
        });
    }

    /**
     * Switches between the menu icon and the user's profile picture.
     */
    public void changeProfileIcon() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // When the menu icon is gone, the profile picture is forced gone as well;
                // otherwise each call flips the picture between visible and gone.
                if (imgviewMenuIcon.getVisibility() == View.GONE) {
                    imgviewProfile.setVisibility(View.GONE);
                } else {
                    imgviewProfile.setVisibility((imgviewProfile.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows (with an empty time) or hides the recording state; hiding also hides the counts.
     */
    public void showRecordingState(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    // The time stays blank, and the mute mark hidden, until the next
                    // showRecordingState(time, isMuted) call.
                    txtviewRecordTime.setText("");
                    viewMuteState.setVisibility(View.GONE);
                    viewRecordingStateContainer.setVisibility(View.VISIBLE);
                    loadProfileImage();
                } else {
                    // Hiding the recording state also hides the counts and the profile picture.
                    viewLiveCountContainer.setVisibility(GONE);
                    imgviewProfile.setVisibility(View.GONE);
                    viewMuteState.setVisibility(View.GONE);
                    viewRecordingStateContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The elapsed time and whether the microphone is muted.
     */
    public void showRecordingState(final String time, final boolean isMuted) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                txtviewRecordTime.setText(time);
                viewMuteState.setVisibility(isMuted ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The label beside the elapsed time (the recording or live prefix, or the pause label).
     */
    public void showStateView(final String state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                txtviewRecordState.setText(state);
            }
        });
    }

    public void showCelebrateViewFire() {
        // Runs 100 ms after the call; the confetti view's width is read at that moment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Particles start on a line from 50 px left to 50 px right of the view, 50 px
                    // above its top. They fly in any direction at speeds 1 to 5 and fade over 1000
                    // ms. The stream emits 300 per second for 3000 ms.
                    mKonfettiView.build().addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                            .setDirection(0.0, 359.0)
                            .setSpeed(1f, 5f)
                            .setFadeOutEnabled(true)
                            .setTimeToLive(1000L)
                            .addShapes(Shape.RECT, Shape.CIRCLE)
                            .addSizes(new Size(12, 5f))
                            .setPosition(-50f, mKonfettiView.getWidth() + 50f, -50f, -50f)
                            .stream(300, 3000L);
                } catch (Exception e) {
                    LogUtils.n(TAG, e.toString());
                }
            }
        }, 100);
    }

    /**
     * Viewers now watching; a negative count means none is known and changes nothing.
     */
    public void setUserCnt(final int currentCnt, int totalJoinUserCnt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first non-negative count also makes the counts container visible.
                if (currentCnt > -1) {
                    viewLiveCountContainer.setVisibility(View.VISIBLE);
                    txtviewLiveUserCnt.setText(String.valueOf(currentCnt));
                }
            }
        });
    }

    /**
     * Likes ("up") of the broadcast; a negative count changes nothing.
     */
    public void setUpCnt(final long cnt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the update when the label already shows this number; with "12" on screen,
                // a count of 12 changes nothing.
                if (cnt > -1 && !TextUtils.equals(txtviewLiveUpCnt.getText(), String.valueOf(cnt))) {
                    viewLiveCountContainer.setVisibility(View.VISIBLE);
                    txtviewLiveUpCnt.setText(String.valueOf(cnt));
                }
            }
        });
    }
}
