/*
 * Stand-in for the io.eldavik.hover floating-menu library the reward SDK's pop uses (not in the tree
 * and not served; only its Content interface is in the tree): the frame that holds the message shown next to the floating icon.
 */
package io.eldavik.hover;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

public class TabMessageView extends FrameLayout {

    public TabMessageView(Context context) {
        super(context);
    }

    void setMessageView(View messageView) {
        removeAllViews();
        if (messageView != null) {
            if (messageView.getParent() != null) {
                ((android.view.ViewGroup) messageView.getParent()).removeView(messageView);
            }
            addView(messageView);
        }
    }

    public View getMessageView() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    /**
     * Moves the frame so its centre is at the given point of its parent.
     */
    public void moveCenterTo(Point center) {
        setX(center.x - getWidth() / 2f);
        setY(center.y - getHeight() / 2f);
    }

    public void disappear(boolean animated) {
        disappear(animated, getAlpha());
    }

    /**
     * Hides the frame from the given alpha; with no animation here it is hidden at once.
     */
    public void disappear(boolean animated, float fromAlpha) {
        setAlpha(fromAlpha);
        setVisibility(GONE);
    }
}
