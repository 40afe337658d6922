/*
 * Stand-in for the com.zenvitec ad network integration check (adnadloader's SDK core is not in the
 * tree): an ad network counts as integrated when its SDK's banner class is on the class path.
 */
package com.zenvitec.adnadloader;

public class SdkIntegrationChecker {

    public boolean hasIgaworksBannerIntegrated() {
        return hasClass("com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd");
    }

    public boolean hasIgaworksNativeIntegrated() {
        return hasClass("com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd");
    }

    public boolean hasFiveBannerIntegrated() {
        return hasClass("com.five_corp.ad.FiveAdCustomLayout");
    }

    public boolean hasAdFitBannerIntegrated() {
        return hasClass("com.kakao.adfit.ads.ba.BannerAdView");
    }

    private boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean hasAdFitIntegrated() {
        return hasClass("com.kakao.adfit.ads.na.AdFitNativeAdBinder");
    }

    public boolean hasOutbrainIntegrated() {
        return hasClass("com.outbrain.OBSDK.Outbrain");
    }
}
