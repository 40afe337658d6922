package com.lanrivio.streetgamer.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging by swipe can be turned off with setUseSwipe(false); pages can still be
 * changed from code (setCurrentItem) or through a tab layout.
 */
public class SwipeViewPager extends ViewPager {

    private boolean mUseSwipe = true;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSwipe(boolean useSwipe) {
        mUseSwipe = useSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mUseSwipe && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mUseSwipe && super.onTouchEvent(ev);
    }
}
