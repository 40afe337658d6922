/*
 * Shows a live camera preview in a floating, always-on-top system window that the user can drag,
 * resize and close. The constructor inflates the layout, opens the CameraView and builds the
 * shared wmLayoutParams. show() then adds the container to the WindowManager, and hide() closes
 * and destroys the preview and removes the window. The top-bar and scale-button listeners change
 * wmLayoutParams in place and post updateViewLayout calls. mIsMoving is set on move and cleared on
 * up, and the delayed performHideMenu task checks it to decide whether to hide the top bar and
 * scale button four seconds after a touch ends.
 */
package com.lanrivio.streetgamer.record.aot.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;

import com.otaliastudios.cameraview.CameraView;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Built by the overlay manager, which holds at most one instance at a time.
 */
public class AotOverlayCamera {

    private static final String TAG = "GGOMA_" + AotOverlayCamera.class.getSimpleName();

    /**
     * Used to inflate the layout, read display metrics for sizing and the screen size, and theme
     * the popup menu.
     */
    private Context mContext;
    /**
     * Used only by the close button, to ask the owner to remove this instance.
     */
    private AotOverlayManager.AotOverlayCallback overlayCallback = null;
    private WindowManager mWindowManager = null;
    private CameraView cameraView;

    private RelativeLayout mLayoutContainer = null; // 오버레이를 감싸는 relative layout
    /**
     * Shared by all three touch listeners: set on ACTION_MOVE and cleared on ACTION_UP. The
     * delayed hide task reads it when it runs, not when it is scheduled.
     */
    private boolean mIsMoving = false;

    private View mTopBar = null;
    /**
     * True while a hide task is pending, so further ACTION_UP events within the four-second window
     * queue no extra tasks.
     */
    private boolean isPerformEnable = false;

    public AotOverlayCamera(Context context, WindowManager windowManager, AotOverlayManager.AotOverlayCallback overlayCallback){
        mContext = context;
        this.overlayCallback = overlayCallback;
        mWindowManager = windowManager;

        setupUI(mContext);
    }

    /**
     * Runs from the constructor after mContext and mWindowManager are set; getWindowLayoutParams
     * needs mContext. wmLayoutParams must be built here because show() passes it to addView.
     */
    public void setupUI(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutContainer = (RelativeLayout) inflater.inflate(R.layout.aot_overlay_camera_layout, null);

        //Enable Camera.
        cameraView = mLayoutContainer.findViewById(R.id.overlay_camera_preview);
        // The preview is opened before the window is attached; show() only adds the
        // already-running view.
        cameraView.open();

        // This one params object is shared by show, the bring-front action, and the drag and
        // resize listeners, which all change it in place rather than copying it.
        wmLayoutParams = getWindowLayoutParams();
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner, which the drag
        // arithmetic assumes.
        wmLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        mTopBar = mLayoutContainer.findViewById(R.id.topbar);
        // The top bar is the drag handle for moving the window.
        mTopBar.setOnTouchListener(mOnMoveTouchListener);

        AppCompatImageButton editUrlBtn = mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale);
        // The scale button resizes through raw touch events, not clicks.
        editUrlBtn.setOnTouchListener(stretchBtnTouchListener);

        AppCompatImageButton btnClose = mLayoutContainer.findViewById(R.id.btnOverlayWebviewClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(overlayCallback != null){
                    // Removal is left to the callback owner, which passes the instance back
                    // through the captured self reference.
                    overlayCallback.onRemoveCamera(self);
                }
            }
        });

        AppCompatImageButton btnEditUrl = mLayoutContainer.findViewById(R.id.btnOverlayWebviewEditUrl);
        btnEditUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(mContext, R.style.MyPopupMenu);
                // The popup is anchored to the close button and themed through the wrapper
                // context.
                PopupMenu popup = new PopupMenu(wrapper, btnClose, Gravity.CENTER);
                popup.getMenuInflater().inflate(R.menu.menu_aot_overlay_sticker_setting, popup.getMenu());
                // The menu resource is shared with other overlays, so the front/back camera item
                // is switched on explicitly here.
                popup.getMenu().findItem(R.id.menu_action_overlay_camera_frontback_change).setVisible(true);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch(menuItem.getItemId()) {
                            // The camera is closed first. The window is then removed and added
                            // again with the same params, which puts it on top of overlay windows
                            // added after it, and the preview is reopened.
                            case R.id.menu_action_overlay_bringfront:
                                if(cameraView != null){
                                    cameraView.close();
                                    mWindowManager.removeView(mLayoutContainer);
                                    mWindowManager.addView(mLayoutContainer, wmLayoutParams);
                                    cameraView.open();
                                }
                                break;
                            case R.id.menu_action_overlay_camera_frontback_change:
                                if(cameraView != null)
                                    cameraView.toggleFacing();
                                break;

                        }
                        // Returning false means the click is not reported as handled.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // Touching the preview shows the hidden controls on ACTION_DOWN and schedules hiding them
        // on ACTION_UP. Returning false leaves the event unconsumed.
        cameraView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    if(mTopBar.getVisibility() == View.GONE){
                        mTopBar.setVisibility(View.VISIBLE);
                        View scalebutton = mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale);
                        scalebutton.setVisibility(View.VISIBLE);

                    }
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                    mIsMoving = true;
                }

                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    mIsMoving = false;

                    performHideMenu();
                }
                return false;
            }
        });

        mIsMoving = false;
    }

    private WindowManager.LayoutParams wmLayoutParams;
    /**
     * Window flags combined into one mask and passed as the window flags.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    /**
     * Uses TYPE_APPLICATION_OVERLAY on Android O and later, and TYPE_PHONE before that. The window
     * starts as a 120 dp square at position 0,0; on a display with density 3.0 that is 360×360 px.
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, mContext.getResources().getDisplayMetrics());
        int defaultHeight = defaultWidth;

        return new WindowManager.LayoutParams(defaultWidth, defaultHeight, 0, 0, windowType, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);


    }

    /**
     * Any exception from addView is logged and swallowed, so the caller gets no sign of whether
     * the window appeared.
     */
    public void show() {
        if(mWindowManager == null){
            return;
        }

        try {

            mWindowManager.addView(mLayoutContainer, wmLayoutParams);

        }catch (Exception e){
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Releases the camera before removing the window. Clearing mLayoutContainer makes a second
     * call skip the window removal.
     */
    public void hide(){
        if(cameraView != null) {
            cameraView.close();
            cameraView.destroy();
        }

        if(mLayoutContainer != null){
            mLayoutContainer.removeAllViews();
            mWindowManager.removeViewImmediate(mLayoutContainer);
            mLayoutContainer = null;
        }
    }

    /**
     * Moves the whole window by the finger's raw-screen offset from where the gesture began.
     */
    private View.OnTouchListener mOnMoveTouchListener = new View.OnTouchListener() {
        private float initWmX;
        private float initWmY;
        private float initTouchX;
        private float initTouchY;

        private boolean isMove = false;
        private float deviceSizeX;
        private float deviceSizeY;

        // MIN_SHOWING_SIZE is the edge margin in pixels outside which an axis stops following the
        // finger. DEFAULT_SAFE_CLICK_VALUE is the distance in pixels a window must move before the
        // gesture counts as a drag.
        private final float MIN_SHOWING_SIZE = 80;
        private final float DEFAULT_SAFE_CLICK_VALUE = 10;

        // Returns the default display size in pixels, using getSize on API levels above
        // HONEYCOMB_MR2 and getWidth/getHeight below.
        public android.graphics.Point getSize(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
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

            switch (event.getAction()) {
                // Captures the starting window position, raw touch point and screen size. Every
                // later ACTION_MOVE is measured from these values.
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    initWmX = wmLayoutParams.x;
                    initWmY = wmLayoutParams.y;

                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();

                    deviceSizeX = getSize(mContext).x;
                    deviceSizeY = getSize(mContext).y;

                    return false;

                case MotionEvent.ACTION_MOVE:
                    mIsMoving = true;

                    // Each axis follows the finger only while it is more than 80 px from both
                    // screen edges. For example, on a 1080 px wide screen, raw x must lie between
                    // 80 and 1000. With a window start of x=100 and a touch start of 300, a finger
                    // at 450 gives x=250.
                    if (event.getRawX() < MIN_SHOWING_SIZE || event.getRawX() > (deviceSizeX - MIN_SHOWING_SIZE)) {
                        //Nothing
                    } else {
                        wmLayoutParams.x = (int) (initWmX + (event.getRawX() - initTouchX));
                    }

                    if (event.getRawY() < MIN_SHOWING_SIZE || event.getRawY() > (deviceSizeY - MIN_SHOWING_SIZE)) {
                        //Nothing
                    } else {
                        wmLayoutParams.y = (int) (initWmY + (event.getRawY() - initTouchY));
                    }

                    // The layout update is posted only once the window is more than 10 px from its
                    // start on either axis, so tap jitter never moves it. isMove then records that
                    // a real drag happened.
                    if(Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE){
                        mLayoutContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mWindowManager != null) {
                                        mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);
                                    }
                                }catch (Exception e){
                                    LogUtils.d(TAG, e.toString());
                                }
                            }
                        });
                        isMove = true;
                    }

                    break;


                case MotionEvent.ACTION_UP:
                    mIsMoving = false;
                    performHideMenu();

                    // The up event is consumed only after a real drag, so a plain tap stays
                    // unhandled.
                    return isMove;
            }
            return false;
        }


    };

    /**
     * Resizes the window and the camera preview from the scale button, measured from the size at
     * ACTION_DOWN.
     */
    private View.OnTouchListener stretchBtnTouchListener = new View.OnTouchListener() {
        private int initWidth;
        private int initHeight;
        private float initTouchX;
        private float initTouchY;

        private final int MOVE_MIN_VALUE = 10;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initTouchX = event.getRawX();
                    initTouchY = event.getRawY();



                    // The start size is the container's current laid-out size, not the values in
                    // wmLayoutParams.
                    initWidth = mLayoutContainer.getWidth();
                    initHeight = mLayoutContainer.getHeight();

                    break;

                case MotionEvent.ACTION_MOVE:
                    mIsMoving = true;

                    int xAtMove = (int) (event.getRawX() - initTouchX);
                    int yAtMove = (int) (event.getRawY() - initTouchY);

                    // The finger offset is damped by 1.2. For example, a start width of 360 with a
                    // +120 px drag gives 360 + 100 = 460.
                    int newWidth = initWidth + (int) (xAtMove / 1.2);
                    int newHeight = initHeight + (int) (yAtMove / 1.2);


                    // Size changes under 10 px on both axes are ignored.
                    if (Math.abs(newHeight - initHeight) < 10 && Math.abs(newWidth - initWidth) < 10)
                        break;

                    // The height never drops to 150 pixels or below. The width only has to stay above zero.
                    if (newHeight <= 150) break;

                    if (newWidth > 0 && newHeight >= 0) {
                        if (mLayoutContainer != null && mLayoutContainer.getLayoutParams() != null) {

                            // The shared params are written before posting, so the runnable reads
                            // the latest size even if several are queued.
                            wmLayoutParams.width = newWidth;
                            wmLayoutParams.height = newHeight;

                            // The container and the camera view get the same size as the window,
                            // then the window params are pushed, so all three change together.
                            mLayoutContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (mWindowManager != null) {
                                            ViewGroup.LayoutParams camSize = mLayoutContainer.getLayoutParams();
                                            camSize.width = wmLayoutParams.width;
                                            camSize.height = wmLayoutParams.height;
                                            mLayoutContainer.setLayoutParams(camSize);

                                            if(cameraView != null){
                                                ViewGroup.LayoutParams cameraSize = cameraView.getLayoutParams();
                                                cameraSize.width = wmLayoutParams.width;
                                                cameraSize.height = wmLayoutParams.height;
                                                cameraView.setLayoutParams(cameraSize);
                                            }

                                            mWindowManager.updateViewLayout(mLayoutContainer, wmLayoutParams);

                                        }
                                    }catch (Exception e){
                                        LogUtils.d(TAG, e.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mIsMoving = false;

                    performHideMenu();

                    break;
                default:
                    return false;
            }

            // Consuming down, move and up keeps the gesture routed to this button.
            return true;
        }
    };

    /**
     * Captured so the anonymous listeners can pass this overlay instead of themselves.
     */
    private AotOverlayCamera self = this;
    /**
     * Hides the top bar and scale button after 4000 ms unless a move is in progress at that
     * moment. Only one task is pending at a time, and a cancelled hide is not rescheduled.
     */
    private void performHideMenu(){
        if(isPerformEnable) return;
        isPerformEnable = true;
        mLayoutContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPerformEnable = false;
                if(mTopBar == null || mLayoutContainer == null) return;
                try {
                    if (!mIsMoving) {
                        if (mTopBar.getVisibility() == View.VISIBLE) {
                            mTopBar.setVisibility(View.GONE);
                            View scalebutton = mLayoutContainer.findViewById(R.id.btnOverlayWebviewScale);
                            scalebutton.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){}
            }
        }, 4000);
    }
}
