/*
 * Stand-in for the com.zenvitec reward SDK's reward icon (the SDK's core is not in the tree): a
 * plain ImageView showing the icon it is given.
 */
package com.zenvitec.buzzad.benefit.presentation.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RewardIconView extends ImageView {

    public RewardIconView(Context context) {
        super(context);
    }

    public RewardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
