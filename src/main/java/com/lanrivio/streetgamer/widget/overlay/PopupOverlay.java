/*
 * Floats a player view in a window over other apps. show() wraps the view in a new FrameLayout
 * with a close button at the top end wired to the listener, then adds the frame to the given
 * WindowManager; remove() takes the frame off that manager and does nothing before show().
 */
package com.lanrivio.streetgamer.widget.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.lanrivio.streetgamer.R;

/**
 * The old popup player's window over other apps: the player's view with a close button
 * (btnPlayerClose, handed to the click listener).
 */
public class PopupOverlay {

    private final Context context;
    private final View.OnClickListener onClickListener;
    private WindowManager windowManager;
    private FrameLayout frame;

    public PopupOverlay(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void show(WindowManager windowManager, View playerView) {
        this.windowManager = windowManager;
        // The player view must already have layout params; their width and height size both the
        // child and the window, so 640×360 gives a 640×360 window.
        ViewGroup.LayoutParams size = playerView.getLayoutParams();
        frame = new FrameLayout(context);
        frame.addView(playerView, new FrameLayout.LayoutParams(size.width, size.height));

        ImageButton closeButton = new ImageButton(context);
        closeButton.setId(R.id.btnPlayerClose);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(onClickListener);
        frame.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Android 8.0 (O) and later reject TYPE_PHONE for apps and need TYPE_APPLICATION_OVERLAY;
        // both types require the overlay permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size.width, size.height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(frame, params);
    }

    public void remove() {
        if (windowManager != null && frame != null) {
            windowManager.removeView(frame);
            // Emptying the frame detaches the player view, so it can be added to another parent
            // afterwards.
            frame.removeAllViews();
        }
        frame = null;
    }
}
