/*
 * Stand-in for adlib's AdlibAdInterstitialNative (com.rentanix.adlib.platform.interstitial.ads,
 * adlib's ad SDK, not served here): its loader is not here, so it loads no ad.
 */
package com.rentanix.adlib.platform.interstitial.ads;

import android.content.Context;

import com.rentanix.adlib.AdlibInterstitialView;

public class AdlibAdInterstitialNative extends AdlibInterstitialView {

	public AdlibAdInterstitialNative(Context context, String zone) {
		super(context);
	}
}
