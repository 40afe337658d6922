package com.lanrivio.streetgamer.ui.widget.pagerheader.touch;

import android.view.MotionEvent;

/**
 * A pager's page that tells whether a touch is dragging its own content, so the page header
 * leaves the touch to it.
 */
public interface PageTouchHandler {
    boolean isDragging(MotionEvent ev);
}
