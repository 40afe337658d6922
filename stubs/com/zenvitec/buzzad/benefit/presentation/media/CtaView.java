/*
 * Stand-in for the com.zenvitec reward SDK's call-to-action view (the SDK's core is not in the
 * tree): a plain FrameLayout that layouts can hold and CtaPresenter binds.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CtaView extends FrameLayout {

    public CtaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
