/*
 * Stand-in for the com.zenvitec IGAWorks banner provider (adnadloader's IGAWorks part is not in the
 * tree, and the IGAWorks ad network can't be reached here): binding reports that no ad was loaded.
 */
package com.zenvitec.adnadloader.igaworks;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.AdnBannerViewBinder;
import com.zenvitec.adnadloader.SdkBannerProvider;

public class IgaworksNativeBannerProvider implements SdkBannerProvider {

    private final AdnAdLoadData mAdLoadData;

    public IgaworksNativeBannerProvider(AdnAdLoadData adLoadData) {
        mAdLoadData = adLoadData;
    }

    @Override
    public void bind(Context context, AdnBannerViewBinder viewBinder) {
        if (viewBinder.getBannerAdEventListener() != null) {
            viewBinder.getBannerAdEventListener().onAdFailed(new IllegalStateException("IGAWorks is not reachable: " + mAdLoadData.getPlacementId()));
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
