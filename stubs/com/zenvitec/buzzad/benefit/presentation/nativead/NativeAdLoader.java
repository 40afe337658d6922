/*
 * Stand-in for the com.zenvitec reward SDK's native ad loader (the SDK's core and its ad networks
 * are not in the tree): every load answers "no fill" through the listener's error callback.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.core.ad.AdError;

public class NativeAdLoader {

    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);

        void onLoadError(AdError adError);
    }

    private final String mUnitId;

    public NativeAdLoader(String unitId) {
        mUnitId = unitId;
    }

    /**
     * No ad network can be reached, so no ad is ever delivered for the unit.
     */
    public void loadAd(OnAdLoadedListener listener) {
        listener.onLoadError(new AdError(AdError.AdErrorType.NO_FILL));
    }
}
