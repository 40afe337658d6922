/*
 * Stand-in for the com.zenvitec reward SDK's interstitial host (not in the tree): a screen that
 * shows a unit's interstitial and closes it again.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial;

public interface FeedInterstitialExhibitor {
    void showInterstitialAd(String unitId);

    void closeInterstitialAd();
}
