/*
 * Stand-in for the com.zenvitec reward SDK's ad list loader (the SDK's core and its ad server are
 * not in the tree): with no ad server to reach, each load reports a network error.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.Collection;

public class AdsLoader {

    public interface OnAdsLoadedListener {
        void onAdsLoaded(Collection<Ad> ads);

        void onError(AdError adError);
    }

    private final String mUnitId;

    public AdsLoader(String unitId) {
        mUnitId = unitId;
    }

    public void load(OnAdsLoadedListener listener, AdRequestConfig adRequestConfig) {
        listener.onError(new AdError(AdError.AdErrorType.NETWORK_ERROR));
    }
}
