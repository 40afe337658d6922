package com.lanrivio.streetgamer.ui.widget.pagerheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layout that hands its touches to a listener: the listener decides which ones it takes from
 * the children and handles those.
 */
public class TouchCallbackLayout extends FrameLayout {

    public interface TouchEventListener {
        boolean onLayoutInterceptTouch(MotionEvent ev);

        boolean onLayoutTouch(MotionEvent ev);
    }

    private TouchEventListener touchEventListener;

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchEventListener != null ? touchEventListener.onLayoutInterceptTouch(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchEventListener != null ? touchEventListener.onLayoutTouch(ev) : super.onTouchEvent(ev);
    }
}
