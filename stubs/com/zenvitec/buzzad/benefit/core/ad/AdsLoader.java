/*
 * Stand-in for the com.zenvitec reward SDK's ad list loader (the SDK's core and its ad server are
 * not in the tree): each load hands out the native ad loader stand-in's one plain ad of the unit
 * (a load error without init or network).
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import java.util.Collection;
import java.util.Collections;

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
        new NativeAdLoader(mUnitId).loadAd(new NativeAdLoader.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                listener.onAdsLoaded(Collections.singletonList(nativeAd.getAd()));
            }

            @Override
            public void onLoadError(AdError adError) {
                listener.onError(adError);
            }
        });
    }
}
