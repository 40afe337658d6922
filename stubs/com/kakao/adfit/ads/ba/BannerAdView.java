/*
 * Stand-in for Kakao AdFit's banner view (an ad network that can't be reached here): an empty
 * FrameLayout whose load reports a network failure (AdFit's code 202).
 */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends FrameLayout {

    private static final int ERROR_NETWORK = 202;

    private AdListener mAdListener;

    private String mClientId;

    private boolean mTestMode;

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setTestMode(boolean testMode) {
        mTestMode = testMode;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.onAdFailed(ERROR_NETWORK);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mAdListener = null;
    }
}
