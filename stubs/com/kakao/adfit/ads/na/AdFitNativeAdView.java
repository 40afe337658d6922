/*
 * Stand-in for Kakao AdFit's native ad view (AdFit is not served): the frame an AdFit native ad's
 * views sit in.
 */
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFitNativeAdView extends FrameLayout {

    public AdFitNativeAdView(Context context) {
        super(context);
    }
}
