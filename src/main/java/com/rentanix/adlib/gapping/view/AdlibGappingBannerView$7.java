package com.rentanix.adlib.gapping.view;

import android.view.ViewGroup;

import core.ads.base.AdlibTypes;

import com.rentanix.adlib.util.LogUtil;

final class AdlibGappingBannerView$7 implements Runnable {
    final AdlibGappingBannerView view;

    AdlibGappingBannerView$7(AdlibGappingBannerView adlibgappingbannerview) {
        view = adlibgappingbannerview;
    }

    @Override
    public final void run() {
        try
        {
            // -1 is MATCH_PARENT, so the contents fill the banner on both axes.
            ViewGroup.LayoutParams layoutparams = view.contentsView.getLayoutParams();
            layoutparams.width = -1;
            layoutparams.height = -1;
            view.contentsView.setLayoutParams(layoutparams);
            view.contentsView.invalidate();
        }
        catch(Exception exception)
        {
            // Missing layout params or a null contents view ends as a contents error.
            view.dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
            LogUtil.getInstance().logError(getClass(), exception);
        }
    }
}
