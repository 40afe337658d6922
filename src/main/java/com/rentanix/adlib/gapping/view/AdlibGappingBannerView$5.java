package com.rentanix.adlib.gapping.view;

import core.ads.base.AdlibTypes;

import java.util.TimerTask;

/**
 * Timeout task: contents that have not reported tap or ready by then are force-closed as an error.
 */
public final class AdlibGappingBannerView$5 extends TimerTask {
    final AdlibGappingBannerView view;

    public AdlibGappingBannerView$5(AdlibGappingBannerView adlibgappingbannerview) {
        super();
        view = adlibgappingbannerview;
    }

    @Override
    public final void run() {
        if(!view.contentsLoaded)
        {
            view.dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
        }
    }
}
