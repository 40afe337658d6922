/*
 * Stand-in for the com.zenvitec reward SDK's loader of ad network (SDK) rows (the SDK's core and
 * the ad networks are not in the tree): no ad network is integrated, so a load fills none and says
 * so, and each SDK row gets an empty renderer.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.SdkRendererFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedSdkAdsLoader {

    public interface SdkLoadEventListener {
        void onComplete();

        void onNotifyItemChanged(int itemIndex);

        void onSdkAdsNoFill();
    }

    private final SdkRendererFactory mSdkRendererFactory;

    private final Set<NativeAd> mAttempted = new HashSet<>();

    public FeedSdkAdsLoader(SdkRendererFactory sdkRendererFactory) {
        mSdkRendererFactory = sdkRendererFactory;
    }

    public boolean isAdnFilled() {
        return false;
    }

    public void loadAds(List<FeedListItem> items, SdkLoadEventListener listener) {
        for (FeedListItem item : items) {
            if (item instanceof FeedListItem.SdkAd) {
                mAttempted.add(((FeedListItem.SdkAd) item).getNativeAd());
            }
        }
        listener.onSdkAdsNoFill();
    }

    public boolean hasAdLoadAttempted(NativeAd nativeAd) {
        return mAttempted.contains(nativeAd);
    }

    public SdkRenderer getSdkRenderer(NativeAd nativeAd) {
        return new SdkRenderer();
    }

    public void clear() {
        mAttempted.clear();
    }
}
