/*
 * Stand-in for Kakao AdFit's native ad media view (AdFit is not served): the frame of the ad's
 * image or video.
 */
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFitMediaView extends FrameLayout {

    public AdFitMediaView(Context context) {
        super(context);
    }
}
