/*
 * Stand-in for the com.zenvitec reward SDK's reward icon (the SDK's core is not in the tree): a
 * plain ImageView showing the icon it is given, the theme's reward icon until then.
 */
package com.zenvitec.buzzad.benefit.presentation.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme;

public class RewardIconView extends ImageView {

    public RewardIconView(Context context) {
        super(context);
        setImageResource(new ZenvitecTheme().getZenvitecRewardIcon(context));
    }

    public RewardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(new ZenvitecTheme().getZenvitecRewardIcon(context));
    }
}
