package com.lanrivio.streetgamer.record.aot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Floating window over other apps that holds a popup player's view (the YouTube IFrame player or a
 * web view), with a back-to-app button (btnPlayerBack) and a close button (btnPlayerClose) over its
 * top corners whose clicks go to the listener given. The window takes the player view's own size
 * (a 1x1 player, as in radio mode, leaves only the sound), starts in the bottom-right corner and can
 * be dragged around the screen.
 */
public class AotYoutubePlayerView extends FrameLayout {

    private static final String TAG = "GGOMA_" + AotYoutubePlayerView.class.getSimpleName();

    private final FrameLayout mPlayerContainer;
    private final WindowManager.LayoutParams mWmLayoutParams;
    private final int mTouchSlop;

    private WindowManager mWindowManager;
    private View mPlayerView;

    private float mDownRawX;
    private float mDownRawY;
    private int mDownWmX;
    private int mDownWmY;

    public AotYoutubePlayerView(Context context, View.OnClickListener onClickListener) {
        super(context);
        inflate(context, R.layout.aot_youtube_player, this);
        mPlayerContainer = (FrameLayout) findViewById(R.id.layout_aot_youtube_player_container);
        findViewById(R.id.btnPlayerBack).setOnClickListener(onClickListener);
        findViewById(R.id.btnPlayerClose).setOnClickListener(onClickListener);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mWmLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // With right and bottom gravity, x and y count from the right and bottom edges.
        mWmLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mWmLayoutParams.x = getResources().getDimensionPixelOffset(R.dimen.aot_menu_default_margin);
        mWmLayoutParams.y = getResources().getDimensionPixelOffset(R.dimen.aot_menu_default_margin);
    }

    /**
     * Puts playerView in the window and shows the window.
     */
    public void show(WindowManager wm, View playerView) {
        if (wm == null || playerView == null) {
            return;
        }
        mWindowManager = wm;
        mPlayerView = playerView;

        ViewGroup.LayoutParams playerParams = playerView.getLayoutParams();
        int width = playerParams != null ? playerParams.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = playerParams != null ? playerParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPlayerContainer.addView(playerView, new FrameLayout.LayoutParams(width, height));
        mWmLayoutParams.width = width;
        mWmLayoutParams.height = height;

        try {
            mWindowManager.addView(this, mWmLayoutParams);
        } catch (Exception ex) {
            LogUtils.d(TAG, ex.toString());
        }
    }

    /**
     * Takes the window off the screen and lets go of the player view.
     */
    public void hide() {
        if (mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(this);
            } catch (Exception ex) {
                LogUtils.d(TAG, ex.toString());
            }
            mWindowManager = null;
        }
        if (mPlayerView != null) {
            mPlayerContainer.removeView(mPlayerView);
            mPlayerView = null;
        }
    }

    /**
     * A touch that moves further than a tap drags the window; a tap goes on to the player and the
     * buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mDownWmX = mWmLayoutParams.x;
                mDownWmY = mWmLayoutParams.y;
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                mWmLayoutParams.x = mDownWmX - (int) (ev.getRawX() - mDownRawX);
                mWmLayoutParams.y = mDownWmY - (int) (ev.getRawY() - mDownRawY);
                if (mWindowManager != null) {
                    try {
                        mWindowManager.updateViewLayout(this, mWmLayoutParams);
                    } catch (Exception ex) {
                        LogUtils.d(TAG, ex.toString());
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
