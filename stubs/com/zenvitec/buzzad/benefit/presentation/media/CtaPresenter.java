/*
 * Stand-in for the com.zenvitec reward SDK's call-to-action presenter (the SDK's core is not in the
 * tree): it holds its CtaView and the native ad last bound to it. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

public class CtaPresenter {

    private final CtaView mCtaView;

    private NativeAd mNativeAd;

    public CtaPresenter(CtaView ctaView) {
        mCtaView = ctaView;
    }

    public void bind(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    /**
     * The call-to-action's attention animation; this stand-in's CtaView does not animate.
     */
    public void startAnimation() {
    }
}
