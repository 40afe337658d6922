/*
 * Stand-in for adlib's AdlibAdInterstitialGapping (com.rentanix.adlib.platform.interstitial.ads,
 * adlib's ad SDK, not served here): a gapping (3D) interstitial, which needs adlib's engine; that
 * is not here, so it loads no ad and holds no gapping view.
 */
package com.rentanix.adlib.platform.interstitial.ads;

import android.content.Context;

import com.rentanix.adlib.AdlibInterstitialView;
import com.rentanix.adlib.gapping.view.ViewGappingOld;

public class AdlibAdInterstitialGapping extends AdlibInterstitialView {

	public ViewGappingOld gappingView;

	public AdlibAdInterstitialGapping(Context context, String zone) {
		super(context);
	}
}
