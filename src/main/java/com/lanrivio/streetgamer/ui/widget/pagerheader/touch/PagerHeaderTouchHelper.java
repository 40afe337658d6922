package com.lanrivio.streetgamer.ui.widget.pagerheader.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Moves a pager's header with vertical drags: decides which touches the header takes
 * (shouldIntercept) and reports the drag it follows to its listener (onTouch).
 */
public class PagerHeaderTouchHelper {

    public interface HeaderTouchListener {
        boolean isPageDragged(MotionEvent ev);

        void onMoveStarted(float touchEventLocation);

        void onMove(float touchEventLocation, float delta);

        void onMoveEnded(boolean scrollUp, float velocity);
    }

    private final HeaderTouchListener listener;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private boolean headerExpanded = true;
    private boolean moving = false;
    private float initialY;
    private float lastY;

    public PagerHeaderTouchHelper(Context context, HeaderTouchListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A vertical drag past the touch slop belongs to the header: upwards while it is shown,
     * downwards while it is hidden and the page is not dragging its own content, and any drag
     * that starts over the header region (headerRegion px from the top).
     */
    public boolean shouldIntercept(MotionEvent ev, int headerRegion) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (Math.abs(dy) <= touchSlop) {
                    return false;
                }
                boolean inHeader = initialY < headerRegion;
                return headerExpanded ? (dy < 0 || inHeader) : (dy > 0 && (inHeader || !listener.isPageDragged(ev)));
            default:
                return false;
        }
    }

    public boolean onTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moving) {
                    moving = true;
                    listener.onMoveStarted(y);
                }
                listener.onMove(y, y - lastY);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                moving = false;
                listener.onMoveEnded(lastY < initialY, velocity);
                break;
        }
        return true;
    }

    public void setHeaderExpanded(boolean expanded) {
        headerExpanded = expanded;
    }

    public float getInitialY() {
        return initialY;
    }

    public float getLastY() {
        return lastY;
    }
}
