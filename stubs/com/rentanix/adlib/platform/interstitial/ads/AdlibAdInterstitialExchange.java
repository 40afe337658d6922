/*
 * Stand-in for adlib's AdlibAdInterstitialExchange (com.rentanix.adlib.platform.interstitial.ads,
 * adlib's ad SDK, not served here): its loader is not here, so it loads no ad.
 */
package com.rentanix.adlib.platform.interstitial.ads;

import android.content.Context;

import com.rentanix.adlib.AdlibInterstitialView;

public class AdlibAdInterstitialExchange extends AdlibInterstitialView {

	public AdlibAdInterstitialExchange(Context context, String zone) {
		super(context);
	}
}
