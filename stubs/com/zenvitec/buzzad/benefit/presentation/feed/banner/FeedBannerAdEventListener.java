/*
 * Stand-in for the com.zenvitec reward SDK's feed banner listener interface (the SDK's core is not
 * in the tree).
 */
package com.zenvitec.buzzad.benefit.presentation.feed.banner;

public interface FeedBannerAdEventListener {
    void onImpressed();

    void onClicked();

    void onAdLoaded();

    void onAdLoadFailed(Throwable error);
}
