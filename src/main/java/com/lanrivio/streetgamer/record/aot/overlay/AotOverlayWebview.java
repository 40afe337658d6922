/*
 * Shows a web page in a small floating window that sits above other apps through WindowManager.
 * The window has a top bar for dragging, a handle for resizing, a close button and a menu for
 * choosing the page. The constructor inflates the layout and wires the listeners through setupUI.
 * The window appears only when show() adds the container, and it goes away through hide() or
 * through the callback's removal request. The listeners share wmLayoutParams, which they change
 * and push to WindowManager in posted runnables. They also share mIsMoving, which stops the
 * delayed auto-hide of the top bar from firing during a drag or resize.
 */
package com.lanrivio.streetgamer.record.aot.overlay;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

/**
 * Lifecycle is construct, then show(), then hide(). hide() clears the container reference, so a
 * second call to hide() does nothing.
 */
public class AotOverlayWebview {

    private static final String TAG = "OVERLAY_" + AotOverlayWebview.class.getSimpleName();

    private Context mContext;
    private AotOverlayManager.AotOverlayCallback overlayCallback;

    /**
     * Holds the window's position and pixel size. Both the drag and resize listeners change it,
     * and show(), the bring-to-front menu action and every updateViewLayout call read it.
     */
    private WindowManager.LayoutParams wmLayoutParams;
    private WindowManager mWindowManager;
    private WebView mWebview;
    private RelativeLayout mLayoutContainer;
    private View mTopBar;

    /**
     * Holds the page loaded at setup and prefilled in the URL dialog. The constructor replaces it
     * only with a non-empty argument, and a confirmed dialog entry replaces it too.
     */
    private String mCurrentURL = AOT_OVERLAY_WEBVIEW_DEFAULT_PAGE;
    /**
     * Saves the window height while the URL dialog keeps the container collapsed to 1 pixel, so
     * either dialog button can restore it.
     */
    private int mLayoutHeight = 0;

    /**
     * True while a finger is moving on the WebView, top bar or resize handle. The pending
     * auto-hide checks it and leaves the bar visible mid-gesture.
     */
    private boolean mIsMoving = false;

    private static final String AOT_OVERLAY_WEBVIEW_DEFAULT_PAGE = "http://streamhost.example/n_web/rocketbanner";
    /**
     * These flags let the window report touches outside itself and extend past the screen edges.
     * Touches outside its bounds go to the windows behind it instead of being consumed.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    /**
     * The url argument may be null or empty, in which case the default page stays. setupUI runs
     * here, so the layout and WebView exist before show() is called.
     */
    public AotOverlayWebview(Context context, WindowManager windowManager, String url, AotOverlayManager.AotOverlayCallback callback) {
        this.mContext = context;
        this.overlayCallback = callback;
        this.mWindowManager = windowManager;

        if (!TextUtils.isEmpty(url)) {
            this.mCurrentURL = url;
        }

        // The field initializers for self and both touch listeners have already run before this
        // constructor body executes, so setupUI attaches non-null listeners.
        setupUI(mContext);
    }

    /**
     * Acts as a guard that allows only one pending hide at a time. Calls made while a hide is
     * scheduled are ignored, so the 4-second delay counts from the first call rather than the
     * latest touch.
     */
    private boolean isPerformEnable = false;
    /**
     * Hides the top bar and resize handle 4000 ms after a gesture ends. The flag is cleared when
     * the runnable runs, even if the hide is then skipped, so the next ACTION_UP can schedule a
     * new one.
     */
    private void performHideMenu() {

        if (isPerformEnable) {
            return;
        }

        isPerformEnable = true;
        mLayoutContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPerformEnable = false;
                if (mTopBar == null || mLayoutContainer == null) {
                    return;
                }

                try {
                    // If a gesture is still in progress, the bar stays visible. It gets another
                    // chance only when the next ACTION_UP calls this method again.
                    if (mIsMoving) {
                        return;
                    }

                    if (mTopBar.getVisibility() == View.VISIBLE) {
                        mTopBar.setVisibility(View.GONE);
                        mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale).setVisibility(View.GONE);
                    }
                } catch (Exception e) { }
            }
        }, 4000);
    }

    /**
     * Builds the whole window from the inflated layout. It creates the initial 240x120 dp window
     * params anchored at the top-left, attaches the drag, close, menu and resize handlers, and
     * configures and loads the WebView. It finishes by scheduling the first auto-hide of the top
     * bar.
     */
    public void setupUI(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutContainer = (RelativeLayout) inflater.inflate(R.layout.aot_overlay_webview_layout, null);

        wmLayoutParams = this.getWindowLayoutParams();
        // With left and top gravity, wmLayoutParams.x and y are measured from the screen's
        // top-left corner, which is what the drag listener's offsets assume.
        wmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        mTopBar = mLayoutContainer.findViewById(R.id.topbar);
        mTopBar.setOnTouchListener(mOnMoveTouchListener);

        final AppCompatImageButton btnClose = mLayoutContainer.findViewById(R.id.btnOverlayWebviewClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a callback exists, removal is left to the owner, which receives this
                // instance through self. Without one, the overlay removes itself.
                if (overlayCallback != null) {
                    overlayCallback.onRemoveWebview(self);
                } else {
                    hide();
                }
            }
        });

        AppCompatImageButton btnEnter = mLayoutContainer.findViewById(R.id.btnOverlayWebviewEditUrl);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ContextThemeWrapper wr = new ContextThemeWrapper(mContext, R.style.MyPopupMenu);
                // The popup is anchored to the close button and themed through a wrapper, because
                // the context may not carry an app theme.
                PopupMenu popup = new PopupMenu(wr, btnClose, Gravity.CENTER);
                MenuInflater mi = popup.getMenuInflater();
                mi.inflate(R.menu.menu_aot_overlay_sticker_setting, popup.getMenu());
                popup.getMenu().findItem(R.id.menu_action_overlay_input_url).setVisible(true);
                popup.getMenu().findItem(R.id.menu_action_overlay_naver_url).setVisible(true);
                popup.getMenu().findItem(R.id.menu_action_overlay_google_url).setVisible(true);
                popup.getMenu().findItem(R.id.menu_action_overlay_chatting_url).setVisible(true);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.menu_action_overlay_input_url:
                                showURLInputDialog();
                                break;
                            case R.id.menu_action_overlay_bringfront:
                                // Removing the window and adding it again with the same params
                                // puts it above overlay windows that were added earlier.
                                mWindowManager.removeView(mLayoutContainer);
                                mWindowManager.addView(mLayoutContainer, wmLayoutParams);
                                break;
                            case R.id.menu_action_overlay_naver_url:
                                // Page loads are posted to the container's thread so they run
                                // after the menu click finishes.
                                mLayoutContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebview.loadUrl("https://www.naver.com");
                                    }
                                });
                                break;
                            case R.id.menu_action_overlay_google_url:
                                mLayoutContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebview.loadUrl("https://www.google.com");
                                    }
                                });
                                break;
                            case R.id.menu_action_overlay_chatting_url:
                                mLayoutContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebview.loadUrl("https://chathost.example/xsplit/chat?uno="+ TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_USER_NO"));
                                    }
                                });
                                break;
                        }

                        // Returning false reports the item as not consumed, so the click is not
                        // marked as handled here.
                        return false;
                    }
                });

                popup.show();
            }
        });

        AppCompatImageButton btnScale = mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale);
        btnScale.setOnTouchListener(stretchBtnTouchListener);
        // Keeps the resize handle drawn above the WebView so it stays touchable.
        btnScale.bringToFront();

        mWebview = mLayoutContainer.findViewById(R.id.container);
        mWebview.setBackgroundColor(Color.TRANSPARENT);

        WebSettings webSettings = mWebview.getSettings();

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        // JavaScript, DOM storage and autoplay without a gesture are enabled, and caching is
        // disabled, so each load fetches fresh content. Mixed content is always allowed, so http
        // resources load inside https pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAppCacheEnabled(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        mWebview.loadUrl(mCurrentURL);
        // Installing a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external app.
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the page brings back the hidden top bar and resize handle. Lifting
                // the finger then schedules them to hide again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mWebview.requestFocus();
                    if (mTopBar.getVisibility() == View.GONE) {
                        mTopBar.setVisibility(View.VISIBLE);
                        mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale).setVisibility(View.VISIBLE);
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

                // Returning false lets the WebView still handle the touch itself, for scrolling,
                // clicks and zoom.
                return false;
            }
        });

        mIsMoving = false;
        performHideMenu();
    }

    /**
     * Converts 240 and 120 dp to pixels with the display density and truncates the result. For
     * example, at density 2.0 this gives a 480x240 pixel window at position 0,0. Android O and
     * later require the application overlay type, and older versions use the phone type.
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, displayMetrics);
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, displayMetrics);
        return new WindowManager.LayoutParams(width, height, 0, 0, LAYOUT_FLAG, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);
    }

    /**
     * Only changes the stored params. The new size takes effect the next time the container is
     * added or its layout is updated, for example through show().
     */
    public void setSize(int width, int height) {
        wmLayoutParams.width = width;
        wmLayoutParams.height = height;
    }

    /**
     * Adds the container as a window using the current params. Any failure from WindowManager is
     * logged instead of thrown, and nothing happens without a WindowManager.
     */
    public void show() {
        if (mWindowManager == null) {
            return;
        }

        try {
            mWindowManager.addView(mLayoutContainer, wmLayoutParams);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Empties and removes the container synchronously, then stops and destroys the WebView so it
     * no longer loads or runs scripts. Clearing mLayoutContainer makes later calls do nothing.
     */
    public void hide() {
        if (mLayoutContainer != null) {
            mLayoutContainer.removeAllViews();
            mWindowManager.removeViewImmediate(mLayoutContainer);
            mLayoutContainer = null;
            if (mWebview != null) {
                mWebview.stopLoading();
                mWebview.destroy();
            }
        }
    }

    /**
     * Changes only the view's own layout height and then re-applies the unchanged window params.
     * The window keeps its size while its content shrinks or grows. This is posted so it runs on
     * the container's thread after pending layout work.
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

    /**
     * Collapses the container to 1 pixel high and opens a non-cancelable dialog prefilled with the
     * current URL. Both buttons restore the saved height, and only Confirm loads the entered text,
     * which is not validated here.
     */
    private void showURLInputDialog() {

        mLayoutHeight = wmLayoutParams.height;
        updateContainerHeight(1);

        ContextThemeWrapper cw = new ContextThemeWrapper(mContext, R.style.MaterialBaseTheme_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        builder.setTitle("URL");
        builder.setCancelable(false);

        final EditText urlInput = new EditText(cw);
        urlInput.setSingleLine(true);
        urlInput.setText(mCurrentURL);
        builder.setView(urlInput);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String value = urlInput.getText().toString();
                Log.v(TAG, value);
                dialogInterface.dismiss();
                updateContainerHeight(mLayoutHeight);

                mLayoutContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentURL = value;
                        mWebview.loadUrl(mCurrentURL);
                    }
                });
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                updateContainerHeight(mLayoutHeight);
            }
        });

        AlertDialog dialog = builder.create();
        int OverlapWindowParamsFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            OverlapWindowParamsFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            OverlapWindowParamsFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // The dialog gets its own overlay window type, application overlay on O and later and
        // system alert before that, so it can be shown above other apps like the overlay itself.
        dialog.getWindow().setType(OverlapWindowParamsFlag);
        dialog.show();
    }

    /**
     * Gives anonymous listeners a reference to this instance, since this inside them refers to the
     * listener.
     */
    private AotOverlayWebview self = this;
    /**
     * Drags the whole window by the top bar. ACTION_DOWN records the starting window position,
     * finger position and screen size. Each move sets the window position to the start plus the
     * finger's raw offset, and pushes it to WindowManager only after it has moved more than 10
     * pixels on either axis from the start.
     */
    private View.OnTouchListener mOnMoveTouchListener = new View.OnTouchListener() {
        private final float MIN_SHOWING_SIZE = 80;
        private final float DEFAULT_SAFE_CLICK_VALUE = 10;

        private float initWmX, initWmY; // initial WindowManager Layout param value
        private float initTouchX, initTouchY; // initial touched value

        private float deviceSizeX, deviceSizeY;

        private boolean isMove = false;

        // API levels above 13 use getSize, and older ones fall back to the separate width and
        // height getters.
        public Point getSize(Context context) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                display.getSize(size);
            } else {
                size.x = display.getWidth();
                size.y = display.getHeight();
            }

            return size;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction() ;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    initWmX = wmLayoutParams.x;
                    initWmY = wmLayoutParams.y;

                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();

                    deviceSizeX = getSize(mContext).x;
                    deviceSizeY = getSize(mContext).y;

                    break;

                case MotionEvent.ACTION_UP:
                    // Ending the drag clears the shared flag and starts the auto-hide timer for
                    // the bar.
                    mIsMoving = false;
                    performHideMenu();
                    break;

                case MotionEvent.ACTION_MOVE:
                    mIsMoving = true;

                    // A coordinate updates only while the finger stays at least 80 pixels inside
                    // the screen edges. For example, on a screen 1080 pixels wide, a finger at
                    // x=1010 is beyond 1000, so x freezes while y can still follow.
                    if (!(event.getRawX() < MIN_SHOWING_SIZE) && !(event.getRawX() > (deviceSizeX - MIN_SHOWING_SIZE))) {
                        wmLayoutParams.x = (int) (initWmX + (event.getRawX() - initTouchX));
                    }

                    if (!(event.getRawY() < MIN_SHOWING_SIZE) && !(event.getRawY() > deviceSizeY - MIN_SHOWING_SIZE)) {
                        wmLayoutParams.y = (int) (initWmY + (event.getRawY() - initTouchY));
                    }

                    // This threshold keeps a tap on the bar, such as pressing a button, from
                    // nudging the window. A 6-pixel wobble leaves the window where it is.
                    if (Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE) {

                        mLayoutContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mWindowManager != null) {
                                        mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);
                                    }
                                } catch ( Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        });

                        isMove = true;
                    }

                    break;

                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Resizes the window from the handle, relative to the container's size at ACTION_DOWN.
     * Returning true on ACTION_DOWN keeps the following move and up events coming to this handle.
     */
    private View.OnTouchListener stretchBtnTouchListener = new View.OnTouchListener() {
        private final int MOVE_MIN_VALUE = 10;

        private int initWidth, initHeight;
        private float initTouchX, initTouchY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction() ;
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    initTouchX = event.getRawX() ;
                    initTouchY = event.getRawY() ;

                    initWidth = mLayoutContainer.getWidth();
                    initHeight = mLayoutContainer.getHeight();
                    return true;

                case MotionEvent.ACTION_UP:
                    mIsMoving = false;
                    performHideMenu();
                    return true;

                case MotionEvent.ACTION_MOVE:
                    mIsMoving = true;

                    int diffX = (int)(event.getRawX() - initTouchX);
                    int diffY = (int)(event.getRawY() - initTouchY);

                    // the drag distance is damped so the window grows slower than the finger moves
                    int newWidth = initWidth + (int) (diffX / 1.2);
                    int newHeight = (int) (diffY / 1.2) + initHeight;

                    // Moves whose damped change is under 10 pixels on both axes are ignored. For
                    // example, diffX 11 gives (int) 9.16 = 9, so nothing changes.
                    if (Math.abs(newHeight-initHeight) < MOVE_MIN_VALUE && Math.abs(newWidth - initWidth) < MOVE_MIN_VALUE) {
                        return true;
                    }

                    // Rejects sizes that are too small. For example, a 300-pixel-high window
                    // dragged up 180 pixels gives 300 - 150 = 150, which is at the limit, so the
                    // resize stops there.
                    if (newHeight <= 150 || newWidth <= 0) {
                        return true;
                    }

                    if (mLayoutContainer != null) {
                        if (mLayoutContainer.getLayoutParams() != null) {
                            // The new size is written to the window params first. The posted
                            // runnable then copies it into the view's layout params, so the window
                            // and its content resize together.
                            wmLayoutParams.width = newWidth;
                            wmLayoutParams.height = newHeight;

                            mLayoutContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mWindowManager != null) {

                                            ViewGroup.LayoutParams layoutParams = mLayoutContainer.getLayoutParams();
                                            layoutParams.width = wmLayoutParams.width;
                                            layoutParams.height = wmLayoutParams.height;

                                            mLayoutContainer.setLayoutParams(layoutParams);
                                            mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);
                                        }
                                    } catch ( Exception e) {
                                        // Failed layout updates are only logged, so a resize that
                                        // arrives after the window is gone does not crash the
                                        // touch handler.
                                        LogUtils.d(TAG, e.toString());
                                    }
                                }
                            });
                        }
                    }

                    return true;

                default:
                    break;
            }
            return false;
        }
    };
}
