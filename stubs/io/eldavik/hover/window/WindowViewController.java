/*
 * Stand-in for the io.eldavik.hover library's window helper (not in the tree and not served): adds a
 * view to the window manager as an overlay and takes it away again.
 */
package io.eldavik.hover.window;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class WindowViewController {

    private final WindowManager mWindowManager;

    public WindowViewController(WindowManager windowManager) {
        mWindowManager = windowManager;
    }

    public void addView(View view) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(view, params);
    }

    public void removeView(View view) {
        mWindowManager.removeView(view);
    }
}
