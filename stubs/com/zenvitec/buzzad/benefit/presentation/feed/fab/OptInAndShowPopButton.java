/*
 * Stand-in for the com.zenvitec reward SDK's opt-in button of the feed (the SDK's core is not in the
 * tree): a button shown or hidden on the feed's say; it stays where it is while the feed scrolls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class OptInAndShowPopButton extends AppCompatButton {

    public OptInAndShowPopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void onScroll(int overlayCount) {
    }
}
