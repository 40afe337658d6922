package com.rentanix.adlib.gapping.view;

import core.ads.base.AdlibTypes;

import com.rentanix.adlib.util.LogUtil;

/**
 * Attaches the root layout, then the contents and the menu in that order so the menu draws above
 * the contents.
 */
public final class AdlibGappingBannerView$6 implements Runnable {
    final AdlibGappingBannerView view;

    public AdlibGappingBannerView$6(AdlibGappingBannerView adlibgappingbannerview) {
        view = adlibgappingbannerview;
    }

    @Override
    public final void run() {
        try
        {
            AdlibGappingBannerView adlibgappingbannerview = view;
            adlibgappingbannerview.addView(adlibgappingbannerview.rootLayout);
            view.rootLayout.addView(view.contentsView);
            view.rootLayout.addView(view.menuView);
        }
        catch(Exception exception)
        {
            // Any failure while attaching is reported as a contents error rather than thrown.
            view.dispatchTrigger(AdlibTypes.Trigger.FORCE_CLOSE_CONTENTS_ERROR);
            LogUtil.getInstance().logError(getClass(), exception);
        }
    }
}
