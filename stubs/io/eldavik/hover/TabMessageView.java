/*
 * Stand-in for the io.eldavik.hover floating-menu library the reward SDK's pop uses (not in the tree
 * and not served; only its Content interface is in the tree): the frame that holds the message shown next to the floating icon.
 */
package io.eldavik.hover;

import android.content.Context;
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
}
