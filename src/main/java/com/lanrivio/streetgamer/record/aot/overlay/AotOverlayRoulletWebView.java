/*
 * Shows a floating window, placed above other apps, that holds a WebView loading a URL kept in
 * tray preferences, plus a top bar for dragging, a close button and a resize button. The three
 * touch listeners share wmLayoutParams, change its position or size, and push it to the window
 * through WindowManager.updateViewLayout posted on the container. mIsMoving is shared by the
 * listeners, and performHideMenu hides the top bar and resize control after 4 seconds without a
 * gesture; touching the web content shows them again. The constructor builds everything, show()
 * attaches the window, and hide() detaches it and destroys the WebView, nulling both.
 */
package com.lanrivio.streetgamer.record.aot.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

public class AotOverlayRoulletWebView {

    private static final String TAG = "GGOMA_" + AotOverlayWebview.class.getSimpleName();

    /**
     * NOT_TOUCH_MODAL lets touches outside the window reach the apps below, NO_LIMITS lets the
     * window extend past the screen edges, and WATCH_OUTSIDE_TOUCH reports outside touches to the
     * window.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    private WindowManager mWindowManager;

    private Context mContext;

    /**
     * Root layout of the overlay; holds the top bar, the buttons and mWebview.
     */
    private RelativeLayout mLayoutContainer;

    /**
     * Top bar used to drag the overlay around.
     */
    private View mTopBar;

    /**
     * Single source of window geometry: the drag listener edits x and y, and the resize listener
     * edits width and height. Each change is applied only when updateViewLayout is called with it.
     */
    private WindowManager.LayoutParams wmLayoutParams;

    /**
     * Button used to resize the overlay.
     */
    private AppCompatImageButton btnOverlayRoulletWebviewScale;

    private int mLayoutHeight = 0;

    /**
     * Set during any drag, resize or web-content move and cleared on finger up; performHideMenu
     * leaves the controls visible while it is true.
     */
    private boolean mIsMoving = false;

    private WebView mWebview;
    private AotOverlayManager.AotOverlayCallback overlayCallback;
    /**
     * Lets the anonymous click listener pass this overlay to the callback, since this inside the
     * listener refers to the listener itself.
     */
    private AotOverlayRoulletWebView self = this;

    public AotOverlayRoulletWebView(Context context, WindowManager windowManager, AotOverlayManager.AotOverlayCallback callback) {
        mContext = context;
        overlayCallback = callback;
        mWindowManager = windowManager;
        setupUI(context);
    }

    public void setupUI(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            mLayoutContainer = (RelativeLayout) layoutInflater.inflate(R.layout.aot_overlay_roullet_webview_layout, null);
        }

        // Gravity.CENTER makes x and y offsets from the screen centre, so the drag listener can
        // add the raw finger delta straight to them.
        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.CENTER;

        mTopBar = mLayoutContainer.findViewById(R.id.topbar);
        mTopBar.setOnTouchListener(mOnMoveTouchListener);

        AppCompatImageButton closeButton = mLayoutContainer.findViewById(R.id.btnOverlayRoulletWebviewClose);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (overlayCallback != null) {
                    // When a callback is present, removal is left to the manager; without one the
                    // overlay tears itself down.
                    overlayCallback.onRemoveRoulletWebView(self);
                } else {
                    hide();
                }
            }
        });

        btnOverlayRoulletWebviewScale = mLayoutContainer.findViewById(R.id.btnOverlayRoulletWebviewScale);
        btnOverlayRoulletWebviewScale.setOnTouchListener(stretchBtnTouchListener);

        mWebview = mLayoutContainer.findViewById(R.id.container);
        // Zero is a fully transparent colour, so the page background shows what lies behind the
        // overlay.
        mWebview.setBackgroundColor(0);


        final WebSettings settings = mWebview.getSettings();
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAppCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // One host substring in the stored URL is replaced before loading; an unset preference
        // yields an empty string.
        String rouletUrl = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_ROULLET_URL", "").replace("api.example", "test.example");
        // The suffix begins with "&", so it extends a query string the stored URL is expected to
        // already have.
        mWebview.loadUrl(rouletUrl + "&mobile=Y");
        Log.d(TAG, "setupUI: " + rouletUrl);
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the page brings back any hidden control, and the finger-up branch
                // restarts the auto-hide timer.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mWebview.requestFocus();
                    if (mTopBar.getVisibility() == View.GONE || btnOverlayRoulletWebviewScale.getVisibility() == View.GONE) {
                        mTopBar.setVisibility(View.VISIBLE);
                        btnOverlayRoulletWebviewScale.setVisibility(View.VISIBLE);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    mIsMoving = true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsMoving = false;
                    mWebview.requestFocus();
                    performHideMenu();
                }
                // Returning false lets the WebView still handle the touch itself, such as
                // scrolling, links and zoom.
                return false;
            }
        });

        mIsMoving = false;
        // Starts the first auto-hide countdown, so the controls disappear 4 seconds after creation
        // unless a gesture is under way.
        performHideMenu();
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        int type;
        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O on; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        final int baseSize = 240;
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, baseSize, mContext.getResources().getDisplayMetrics());
        // 200 dp converted to pixels; at a density of 2.0 that is 400 px. The width is
        // MATCH_PARENT, so only the height comes from a dp size.
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, mContext.getResources().getDisplayMetrics());

        // Seven-argument form: width, height, x, y, type, flags and format; Gravity.NO_GRAVITY is
        // 0, so the window starts at offset 0,0 from the centre.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                height,
                Gravity.NO_GRAVITY,
                0,
                type,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );
        return params;
    }

    /**
     * Only edits the stored params; the window picks them up on the next show() or
     * updateViewLayout.
     */
    public void setSize(int width, int height) {
        wmLayoutParams.width = width;
        wmLayoutParams.height = height;
    }

    public void show() {
        if (mWindowManager == null) return;
        try {
            // A failure such as a missing overlay permission is logged rather than thrown, so the
            // caller sees no error.
            mWindowManager.addView(mLayoutContainer, wmLayoutParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void hide() {
        // The null check makes a second call do nothing, because the container is nulled below.
        if (mLayoutContainer != null) {
            mLayoutContainer.removeAllViews();
            mWindowManager.removeViewImmediate(mLayoutContainer);
            mLayoutContainer = null;
            if (mWebview != null) {
                mWebview.stopLoading();
                // Stops and destroys the WebView after it has left the window so its page and
                // resources are released.
                mWebview.destroy();
                mWebview = null;
            }
        }
    }

    private View.OnTouchListener stretchBtnTouchListener = new View.OnTouchListener() {

        private final int MOVE_MIN_VALUE = 10;
        private float initTouchX;
        private float initTouchY;
        private int initWidth;
        private int initHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();
                    initWidth = mLayoutContainer.getWidth();
                    initHeight = mLayoutContainer.getHeight();
                    return true;
                case MotionEvent.ACTION_UP:
                    mIsMoving = false;
                    performHideMenu();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mIsMoving = true;
                    // Finger travel is divided by 1.2 to slow the resize; a 60 px drag right gives
                    // (int)(60 / 1.2) = 50, so the width grows by 50 px.
                    int sizeX = (int) ((int) (event.getRawX() - initTouchX) / 1.2);
                    int sizeY = (int) ((int) (event.getRawY() - initTouchY) / 1.2);
                    int targetWidth = initWidth + sizeX;
                    int targetHeight = initHeight + sizeY;

                    // Ignore changes smaller than MOVE_MIN_VALUE in both directions
                    if (Math.abs(targetHeight - initHeight) < MOVE_MIN_VALUE && Math.abs(targetWidth - initWidth) < MOVE_MIN_VALUE)
                        return true;
                    // Heights of 150 px or less are rejected and the window keeps its last size;
                    // with the 10 px threshold, a 10 px drag gives 8 px on both axes and is also
                    // ignored.
                    if (targetHeight <= 150) {
                        return true;
                    }
                    if (targetWidth < 0 || targetHeight < 0)
                        return true;

                    // getLayoutParams is non-null only once the container has been added to the
                    // window, so resizing before show() changes nothing.
                    if (mLayoutContainer != null && mLayoutContainer.getLayoutParams() != null) {
                        wmLayoutParams.width = targetWidth;
                        wmLayoutParams.height = targetHeight;

                        mLayoutContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mWindowManager != null) {
                                        ViewGroup.LayoutParams layoutParams = mLayoutContainer.getLayoutParams();
                                        // The container, the WebView and the window all get the
                                        // same size, so the page fills the resized window.
                                        layoutParams.width = wmLayoutParams.width;
                                        layoutParams.height = wmLayoutParams.height;
                                        mLayoutContainer.setLayoutParams(layoutParams);

                                        if (mWebview != null) {
                                            ViewGroup.LayoutParams webviewParams = mWebview.getLayoutParams();
                                            webviewParams.width = wmLayoutParams.width;
                                            webviewParams.height = wmLayoutParams.height;
                                            mWebview.setLayoutParams(webviewParams);
                                        }
                                        mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);
                                    }
                                } catch (Exception e) {
                                    LogUtils.d(TAG, e.toString());
                                }
                            }
                        });
                    }
                    return true;

            }
            return false;
        }
    };

    /**
     * True while a hide runnable is pending; it keeps one timer at a time, so calls within those 4
     * seconds do not restart the countdown.
     */
    private boolean isPerformEnable = false;

    private void performHideMenu() {
        if (isPerformEnable) {
            return;
        }
        isPerformEnable = true;
        mLayoutContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPerformEnable = false;
                // hide() may have nulled the views before this delayed runnable runs, so it
                // returns early in that case.
                if (mTopBar == null || mLayoutContainer == null) return;
                try {
                    // If a gesture is still under way when the timer fires, the controls stay
                    // visible until the next finger-up starts a new countdown.
                    if (!mIsMoving) {
                        if (mTopBar.getVisibility() == View.VISIBLE) {
                            mTopBar.setVisibility(View.GONE);
                            btnOverlayRoulletWebviewScale.setVisibility(View.GONE);
                            View btnOverlayWebviewScale = mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale);
                            btnOverlayWebviewScale.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 4000);
    }

    /**
     * Changes only the container's own layout height; the window keeps the height held in
     * wmLayoutParams.
     */
    private void updateContainerHeight(final int height) {
        mLayoutContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mLayoutContainer.getLayoutParams();
                layoutParams.height = height;
                mLayoutContainer.setLayoutParams(layoutParams);
                mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);
            }
        });
    }

    private View.OnTouchListener mOnMoveTouchListener = new View.OnTouchListener() {
        // Pixel margin from each screen edge inside which dragging stops moving the window on that
        // axis.
        private final float MIN_SHOWING_SIZE = 80.0f;
        // Window travel in pixels, on either axis, above which the gesture counts as a drag and
        // not a tap.
        private final float DEFAULT_SAFE_CLICK_VALUE = 10.0f;
        private float initTouchX;
        private float initTouchY;
        private float initWmX;
        private float initWmY;
        private float deviceSizeX;
        private float deviceSizeY;
        private boolean isMove = false;

        public Point getSize(Context context) {
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point s = new Point();
            // Display.getSize is used from API 14 on; earlier releases read the deprecated
            // getWidth and getHeight.
            if (Build.VERSION.SDK_INT > 13) {
                d.getSize(s);
            } else {
                s.x = d.getWidth();
                s.y = d.getHeight();
            }
            return s;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    initWmX = wmLayoutParams.x;
                    initWmY = wmLayoutParams.y;
                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();

                    // The screen size is read again at each touch-down, so a rotation since the
                    // last drag is taken into account.
                    deviceSizeX = getSize(mContext).x;
                    deviceSizeY = getSize(mContext).y;
                    return false;
                case MotionEvent.ACTION_UP:
                    mIsMoving = false;
                    performHideMenu();
                    // Returns true only when the bar was really dragged, consuming the finger-up
                    // so a drag is not also taken as a tap.
                    return isMove;
                case MotionEvent.ACTION_MOVE:
                    mIsMoving = true;
                    // Keep the overlay in place while the touch is too close to a screen edge
                    if (event.getRawX() < MIN_SHOWING_SIZE || event.getRawX() > deviceSizeX - MIN_SHOWING_SIZE) {
                    } else {
                        // New offset is the offset at touch-down plus the finger travel; with x 0
                        // at start and the finger moved 120 px right, x becomes 120.
                        wmLayoutParams.x = (int) (initWmX + (event.getRawX() - initTouchX));
                    }
                    if (event.getRawY() < MIN_SHOWING_SIZE || event.getRawY() > deviceSizeY - MIN_SHOWING_SIZE) {
                    } else {
                        wmLayoutParams.y = (int) (initWmY + (event.getRawY() - initTouchY));
                    }

                    // Window updates are sent only after the window has moved more than 10 px on
                    // either axis from its starting position, so a slight jitter during a tap does
                    // not move it.
                    if (Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE) {
                        mLayoutContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mWindowManager != null) {
                                        mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);
                                    }
                                } catch (Exception e) {
                                    LogUtils.d(TAG, e.toString());
                                }
                            }
                        });
                        isMove = true;
                    }
                    return false;
            }
            return false;
        }
    };
}
