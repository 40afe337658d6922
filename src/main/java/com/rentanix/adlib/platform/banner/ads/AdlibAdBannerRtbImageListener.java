/*
 * Receives Universal Image Loader callbacks for the RTB banner image. A failed load or a null
 * bitmap triggers showFallback. A completed load counts only for the view still held in imageRef.
 * That load stops the refresh handler, then either shows the image, reports the ad to the banner
 * as type 4 and sends impression and tracking GET requests, or falls back when
 * AdPlatformHelper.canShowBanner refuses.
 */
package com.rentanix.adlib.platform.banner.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rentanix.adlib.platform.AdPlatformHelper;
import com.rentanix.adlib.util.HttpRequest;
import com.rentanix.adlib.util.LogUtil;

public final class AdlibAdBannerRtbImageListener extends SimpleImageLoadingListener {
	final AdlibAdBannerRtb rtb;

	public AdlibAdBannerRtbImageListener(AdlibAdBannerRtb rtb) {
		this.rtb = rtb;
	}

	public final void onLoadingFailed(String imagUri, View view, FailReason failReason) {
		LogUtil.getInstance().debug(getClass(), "onLoadingFailed - imagUri : " + imagUri +
				", failReason : " + failReason.getType());

		rtb.showFallback();
	}

	public final void onLoadingComplete(String imagUri, View view, Bitmap loadedImage) {
		LogUtil.getInstance().debug(getClass(), "onLoadingComplete - imagUri : " + imagUri +
				", loadedImage : " + loadedImage);

		if (loadedImage != null) {
			try {
			// A completed load for a view other than the one held in imageRef is ignored, with
			// neither display nor fallback.
			if (rtb.imageRef.get() != null && rtb.imageRef.get() == view) {
				if (rtb.refreshHandler != null) {
					rtb.refreshHandler.removeCallbacksAndMessages(null);
					rtb.refreshHandler = null;
				}

				if (rtb.imageRef != null && rtb.imageRef.get() != null) {
					if (AdPlatformHelper.getInstance().canShowBanner(rtb, rtb.banner)) {
						// view handling
						rtb.imageRef.get().setVisibility(View.VISIBLE);
		
						// Sets the ad type on the banner before onAdReceived hands it this layout.
						rtb.banner.setAdType(4);	
						rtb.banner.onAdReceived(rtb);	
		
						if (rtb.adItem != null && rtb.adItem.impressionUrl != null) {
							new HttpRequest().send(rtb.adItem.impressionUrl, null, HttpRequest.HttpMethod.GET);
						}
						if (rtb.adItem.trackingUrl != null) {
							new HttpRequest().send(rtb.adItem.trackingUrl, null, HttpRequest.HttpMethod.GET);
						}
					}
					else {
						rtb.showFallback();
					}
				}
				else {
					rtb.showFallback();
				}
			}
			}
			catch (Exception e) {

			}
		}
		else {
			rtb.showFallback();
		}
	}

	/**
	 * Cancellation only logs; the banner is neither shown nor failed.
	 */
	public final void onLoadingCancelled(String imagUri, View view) {
		LogUtil.getInstance().debug(getClass(), "onLoadingCancelled - imagUri : " + imagUri);
	}
}
