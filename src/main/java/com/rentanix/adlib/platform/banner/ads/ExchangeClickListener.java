/*
 * Sends a fixed URL to handleClickUrl using the exchange's context and slot. It reports a click to
 * the banner only the first time, through the flag it shares with the exchange.
 */
package com.rentanix.adlib.platform.banner.ads;

import android.view.View;

import com.rentanix.adlib.platform.AdPlatformHelper;

public final class ExchangeClickListener implements View.OnClickListener {
    final AdlibAdBannerExchange exchange;
    private final String url;

    public ExchangeClickListener(AdlibAdBannerExchange parent, String url) {
        this.exchange = parent;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        try {
            if(AdPlatformHelper.getInstance().handleClickUrl(exchange.context, url, exchange.slotId, 1, 1, 1)) {
                if(!exchange.clicked) {
                    exchange.clicked = true;
                    exchange.banner.onAdClicked();
                }
            }
        } catch (Exception e) { }
    }
}
