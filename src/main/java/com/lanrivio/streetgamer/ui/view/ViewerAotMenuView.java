/*
 * Shows a draggable floating menu button as an overlay window above other apps for
 * ViewerModeService, together with a full-screen, touch-transparent window used for confetti.
 * show() sets the button's size and position and posts a delayed add of both windows to the
 * handler passed in at construction; hide() cancels an add still pending and removes whatever is
 * attached. Most update methods post their view changes to that same handler rather than touching
 * views directly. The touch listener moves the window by rewriting wmLayoutParams and calling
 * updateViewLayout, and consumes the release only after a drag so a plain tap still reaches the
 * click listener. Other methods switch the progress, recording and live-count views inside the
 * button.
 */
package com.lanrivio.streetgamer.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.lanrivio.streetgamer.record.aot.AotMenuView;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.service.ViewerModeService;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class ViewerAotMenuView extends FrameLayout {

    private static final String TAG = "GGOMA_" + AotMenuView.class.getSimpleName();

    /**
     * Same overlay flags as the popup panel, plus FLAG_KEEP_SCREEN_ON, which keeps the display
     * awake while the button is attached.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    private WindowManager.LayoutParams wmLayoutParams;

    private ViewerModeService mService;

    private WindowManager windowManager;

    private Handler mHandler;
    private TextView txtviewProgress;
    /**
     * Highest percentage shown so far; it only rises, and hideProgress resets it to 0.
     */
    private int tempPercent = 0;
    private FrameLayout layoutProgress;
    private TextView txtviewRecordTime;

    private RequestManager mGlideRequestManager;
    private RequestOptions mUserRequestOptions;

    private RoundedAppCompatImageView imgviewProfile;
    private ImageView imgviewMenuIcon;
    private View viewRecordingStateContainer;
    private View viewMuteState;

    private TextView txtviewLiveUserCnt; // 라이징
    private TextView txtviewLiveUpCnt; // 좋아요
    private TextView txtviewLiveVisibleCnt; // 전체유저 중 현재 보고 있는 사람 수
    private View viewLiveCountContainer; // 라이징을 감싼 뷰.
    private ImageView imageLiveUserCnt;

    private View mCelebrateView;
    private KonfettiView mKonfettiView;
    /**
     * Holds the pending add posted by show() so that hide() can cancel it before it runs.
     */
    private Runnable mShowRunnable;

    /**
     * AOT 메뉴 아이콘 터치(드래그) 리스너
     */
    private OnTouchListener menuBtnTouchListener = new OnTouchListener() {

        // Distance in raw screen pixels that the window must move before the gesture counts as a
        // drag instead of a tap.
        private final float DEFAULT_SAFE_CLICK_VALUE = 10.f;
        private float initTouchX;
        private float initTouchY;
        private float initWmX;
        private float initWmY;
        private boolean isMove = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    isMove = false;
                    // The window origin and the finger's raw position are captured on press, and
                    // each move computes the new origin as an offset from both.
                    initWmX = wmLayoutParams.x;
                    initWmY = wmLayoutParams.y;
                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Returning true after a drag consumes the release, so the view's own touch
                    // handling never performs a click; after a tap this returns false and the
                    // click listener fires.
                    return isMove;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Example: pressed at raw (100, 200) with the window at (30, 40), a move to
                    // (125, 205) gives x = 55 and y = 45; |30 - 55| = 25 exceeds 10, so the layout
                    // is updated and isMove becomes true.
                    wmLayoutParams.x = (int) (initWmX + (event.getRawX() - initTouchX));
                    wmLayoutParams.y = (int) (initWmY + (event.getRawY() - initTouchY));
                    // down순간과 move가 움직인 X, Y의 위치값이 10이상 차이가 나면 클릭이 아닌것으로 간주
                    if (Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE) {
                        // 변경된 위치값으로 화면 갱신
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (null != windowManager) {
                                        // updateViewLayout throws when the view is not attached,
                                        // for example after hide(); the catch only logs it.
                                        windowManager.updateViewLayout(ViewerAotMenuView.this, wmLayoutParams);
                                    }
                                } catch (Exception ex) {
                                    LogUtils.d(TAG, ex.toString());
                                }
                            }
                        });
                        // Once set, this stays true until the next press, even if the finger
                        // returns within the threshold.
                        isMove = true;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Press and move events are not consumed, so the view's own touch handling keeps
            // tracking the gesture and can report a click on release.
            return false;
        }
    };

    /**
     * 생성자
     */
    public ViewerAotMenuView(ViewerModeService ctx, Handler handler) {
        // The service serves as the Context, and the handler must be non-null because init()
        // already posts to it.
        super(ctx);
        this.mService = ctx;
        this.mHandler = handler;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.aot_menu_button, this);
        // The drag listener is attached to the whole view, so the press that starts a drag also
        // feeds the click handling used by setOnIconClickListener.
        this.setOnTouchListener(menuBtnTouchListener);

        layoutProgress = (FrameLayout) findViewById(R.id.layout_aot_menu_progress);
        txtviewProgress = (TextView) findViewById(R.id.txtview_aot_menu_progress);
        txtviewProgress.setVisibility(View.GONE);
        // These starting parameters fill the screen; show() overrides them to wrap content before
        // the window is added.
        this.wmLayoutParams = this.getWindowLayoutParams();

        imgviewMenuIcon = (ImageView) findViewById(R.id.imgview_aot_menu_icon);
        imgviewMenuIcon.setImageResource(R.drawable.btn_aot_viewer_popup);

        // The manager's defaults turn off load animations; the profile-none drawable held in
        // mUserRequestOptions is shown when a load fails.
        mGlideRequestManager = Glide.with(mService).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        mUserRequestOptions = new RequestOptions().error(R.drawable.ic_profile_none);

        final String thumbUrl = TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_THUMB_URL");
        imgviewProfile = (RoundedAppCompatImageView) findViewById(R.id.imgview_aot_menu_profile);

        // The thumbnail address is read once here; showRecordingState reads it again so a later
        // change is picked up.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(thumbUrl).into(imgviewProfile);
            }
        });

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewRecordingStateContainer = findViewById(R.id.layout_aot_menu_rec);
        txtviewRecordTime = (TextView) findViewById(R.id.txtview_aot_menu_rec);
        viewMuteState = findViewById(R.id.imgview_aot_menu_mute);

        viewLiveCountContainer = findViewById(R.id.aot_menu_live_cnt_container);

        imageLiveUserCnt = (ImageView) findViewById(R.id.image_aot_menu_live_user_cnt);
        txtviewLiveUserCnt = (TextView) findViewById(R.id.txtview_aot_menu_live_user_cnt);
        txtviewLiveVisibleCnt = (TextView) findViewById(R.id.txtview_aot_menu_live_visible_cnt);
        txtviewLiveUpCnt = (TextView) findViewById(R.id.txtview_aot_menu_live_up_cnt);

        // The user section of the button layout stays hidden for this viewer button.
        findViewById(R.id.aot_menu_user).setVisibility(GONE);


        // Inflated with no parent so it can be added as a window of its own in show().
        mCelebrateView = inflater.inflate(R.layout.aot_chelebrate_view, null);
        mKonfettiView = (KonfettiView) mCelebrateView.findViewById(R.id.viewKonfetti);
        Log.d("tiger", "init: " + mService.getCurrentVideoData().getLiveType());
    }

    public void setOnIconClickListener(OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }

    /**
     * 메뉴 아이콘 윈도우 객체의 레이아웃 파라미터
     */
    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    /**
     * 초기 레이아웃파라미터
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        return new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, type, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);
    }

    /**
     * 메뉴 아이콘 노출
     */
    public void show(WindowManager wm) {
        if (null == wm)
            return;
        // Stored before the post, so hide() can remove views through it even though the add
        // happens later.
        this.windowManager = wm;

        // Wrap content keeps the overlay window only as large as the button, so touches elsewhere
        // reach the apps below.
        wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Gravity 좌측 상단
        wmLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // The same margin dimension is used for both axes, measured from the top-left corner that
        // the gravity selects.
        wmLayoutParams.y = getContext().getResources().getDimensionPixelOffset(R.dimen.aot_menu_default_margin);
        wmLayoutParams.x = getContext().getResources().getDimensionPixelOffset(R.dimen.aot_menu_default_margin);

        // Both windows are added after 500ms. A hide() called before then cancels the pending add.
        mHandler.postDelayed(mShowRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The celebration window is added in the same try block, so if adding the
                    // button throws (for example, when it is already attached) the celebration
                    // window is not added and the error is only logged.
                    windowManager.addView(ViewerAotMenuView.this, wmLayoutParams);
                    // The celebration window covers the whole screen but is neither focusable nor
                    // touchable, so input passes straight through it.
                    if (mCelebrateView != null) {
                        // The celebration window is added here and removed again in hide().
                        windowManager.addView(mCelebrateView, new WindowManager.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                PixelFormat.TRANSLUCENT
                        ));
                    }
                } catch (Exception ex) {
                    LogUtils.d(TAG, ex.toString());
                }
            }
        }, 500);
    }

    /**
     * 메뉴 아이콘 숨김
     */
    public void hide() {
        // Cancels only an add that has not run yet; if it has already run, this has no effect and
        // the removals below do the work.
        if (null != mShowRunnable) {
            mHandler.removeCallbacks(mShowRunnable);
        }
        try {
            if (null != windowManager) {
                // The celebration window is removed only when it is attached, but this view is
                // removed unconditionally; removing it while unattached throws, and the catch logs
                // that.
                if (null != mCelebrateView && null != mCelebrateView.getParent()) {
                    windowManager.removeViewImmediate(mCelebrateView);
                }
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception ex) {
            LogUtils.d(TAG, ex.toString());
        }
    }

    public boolean isShownProgress() {
        // True only when the progress layout exists and is VISIBLE.
        return !(null == layoutProgress || layoutProgress.getVisibility() != View.VISIBLE);
    }

    /**
     * Shows the progress layout with the percent text hidden; unlike most methods here, it changes
     * views directly, so it must be called on the UI thread.
     */
    public void showProgress() {
        if (txtviewProgress != null) {
            txtviewProgress.setVisibility(View.GONE);
        }
        if (null != layoutProgress) {
            layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    public void showProgress(int sum, int sumTotal) {
        // Example: sum 30 of sumTotal 120 gives 25.0 and then 25; with sumTotal 0 the division
        // yields NaN (converted to 0) or Infinity (converted to Integer.MAX_VALUE).
        Double percent = Math.abs(sum / (double) sumTotal * 100);
        int percentInteger = percent.intValue();
        // The shown value never drops: after 40%, a later 35% still shows 40%.
        if (tempPercent < percentInteger) {
            tempPercent = percentInteger;
        }
        String percentStr = "" + tempPercent + "%";
        if (null != txtviewProgress) {
            txtviewProgress.setVisibility(View.VISIBLE);
            txtviewProgress.setText(percentStr);
        }
        if (null != layoutProgress) {
            layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Resetting here lets the next progress run start again from 0%.
                tempPercent = 0;
                if (null != layoutProgress) {
                    layoutProgress.setVisibility(View.GONE);
                }
                if (null != txtviewProgress) {
                    txtviewProgress.setText("");
                }
            }
        });
    }

    public void changeProfileIcon() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imgviewProfile != null) {

                    // While the menu icon is hidden, the profile image is forced to GONE;
                    // otherwise each call toggles it between VISIBLE and GONE.
                    if (imgviewMenuIcon.getVisibility() == View.GONE) {
                        imgviewProfile.setVisibility(View.GONE);
                    } else {
                        imgviewProfile.setVisibility((imgviewProfile.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }


    public void showRecordingState(boolean isShow) {
        // Delegates with an empty time and an unmuted state.
        showRecordingState(isShow, "", false);
    }

    public void showRecordingState(final boolean isShow, final String time, final boolean isMuted) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isShow) {
                    txtviewRecordTime.setText(time);
                    viewMuteState.setVisibility(isMuted ? View.VISIBLE : View.GONE);
                    viewRecordingStateContainer.setVisibility(View.VISIBLE);

                    // Read again on each call, so a thumbnail address stored after init() is
                    // loaded here.
                    final String thumbUrl = TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_THUMB_URL");

                    mGlideRequestManager.setDefaultRequestOptions(mUserRequestOptions).load(thumbUrl).into(imgviewProfile);

                } else {
                    // Hiding also clears the live-count and profile views, which the show branch
                    // does not switch back on.
                    viewLiveCountContainer.setVisibility(GONE);
                    imgviewProfile.setVisibility(View.GONE);
                    viewMuteState.setVisibility(View.GONE);
                    viewRecordingStateContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Updates only the time text and the mute icon, and leaves the container's visibility as it
     * is.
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

    public void showCelebrateViewFire() {
        if (mCelebrateView != null && mKonfettiView != null) {
            // The 100 ms delay gives the confetti view time to be laid out, because its width is
            // read when the task runs and is 0 before layout.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Particles start 50 px above the top edge, anywhere from 50 px left of
                        // the view to 50 px past its right edge, so confetti falls in across the
                        // full width; nothing is visible unless the celebration window was added
                        // by show().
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
                        LogUtils.n("GGOMA", e.toString());
                    }
                }
            }, 100);
        }
    }


    /**
     * 시청서버에서 받은 접속 유저의 수를 표시한다. 화면 접속 수
     */
    public void setUserCnt(final int currentCnt, int totalJoinUserCnt) {
        // Negative user counts are ignored and leave both texts unchanged, while totalJoinUserCnt
        // is shown as given alongside any accepted count.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (currentCnt > -1) {

                    if (viewLiveCountContainer.getVisibility() == View.GONE)
                        viewLiveCountContainer.setVisibility(View.VISIBLE);

                    txtviewLiveUserCnt.setText(currentCnt + ""); // 유저 수, 라이징 옆에 있는 것
                    txtviewLiveVisibleCnt.setText(totalJoinUserCnt + ""); // 유저 중 보고있는 사람, 시청수
                }
            }
        });
    }


    /**
     * 좋아요 카운트
     */
    public void setUpCnt(long cnt) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                String upCntText = txtviewLiveUpCnt.getText().toString().trim();
                // The last shown count is parsed back from the text, and empty text counts as -1.
                // Example: text "12" with cnt 12 changes nothing, while cnt 13 replaces the text
                // and shows the container if it was gone.
                int previousCnt = !TextUtils.isEmpty(upCntText) ? Integer.valueOf(upCntText) : -1;

                // A count of -1 or below is ignored.
                if (cnt > -1 && previousCnt != cnt) {
                    if (viewLiveCountContainer.getVisibility() == View.GONE)
                        viewLiveCountContainer.setVisibility(View.VISIBLE);
                    txtviewLiveUpCnt.setText(String.valueOf(cnt)); // 좋아요 카운트
                }
            }
        });
    }
}
