/*
 * Shows one RTB image banner for an AdlibAdBanner. A click on the layout sends the ad item's click
 * URL and slot id to AdPlatformHelper.handleClick and notifies the banner only when that returns
 * true. The image view is held through imageRef, a WeakReference. clearAd removes pending refresh
 * messages, cancels and releases the image display and removes all child views; it runs on
 * fallback and when the layout is detached from the window.
 */
package com.rentanix.adlib.platform.banner.ads;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentanix.adlib.nativead.aditem.AdItem;
import com.rentanix.adlib.platform.AdPlatformHelper;
import com.rentanix.adlib.platform.banner.AdlibAdBanner;

import java.lang.ref.WeakReference;

public class AdlibAdBannerRtb extends LinearLayout {
	public Context context = null;
	AdlibAdBanner banner;

	public WeakReference<ImageView> imageRef;
	public AdItem adItem = null;

	private String slotId;

	public Handler refreshHandler = null;

	public AdlibAdBannerRtb(AdlibAdBanner banner, Context context, String slot) {
		super(context);

		this.context = context;
		this.banner = banner;
		this.slotId = slot;

		setOrientation(LinearLayout.HORIZONTAL);

		setOnClickListener(new OnClickListener() {
			public final void onClick(View view) {
				try {
					// A null adItem throws here, and the empty catch drops the click without
					// notifying the banner.
					if (AdPlatformHelper.getInstance().handleClick(AdlibAdBannerRtb.this.context, adItem.clickUrl, slotId, 1, 1, 4)) {
						AdlibAdBannerRtb.this.banner.onClicked();
						AdlibAdBannerRtb.this.banner.afterClick();
					}
				}
				catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Clears the ad before reporting failure, so no refresh message or image display is left
	 * behind.
	 */
	public final void showFallback() {
		clearAd();
		banner.onFailed();
	}

	private void clearAd() {
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
			refreshHandler = null;
		}

		try {
			// The referent is checked because the image view may already have been collected.
			if (imageRef != null && imageRef.get() != null) {
				AdPlatformHelper.getInstance().cancelDisplayTask(imageRef.get());
				AdPlatformHelper.getInstance().releaseView(imageRef.get());
			}
		}
		catch (Exception e) {
		}

		if (imageRef != null) {
			imageRef.clear();
			imageRef = null;
		}

		removeAllViews();
	}

	protected void onDetachedFromWindow() {
		clearAd();
		super.onDetachedFromWindow();
	}

	public void onPause() {}
	public void onResume() {}

	public static ShapeDrawable createRoundedBackground() {
	    // All eight corner radii are zero, so the shape draws square corners filled with the
	    // opaque ARGB color below.
	    ShapeDrawable roundedBackground = new ShapeDrawable(new RoundRectShape(new float[] { 0 , 0 , 0, 0 , 0 , 0 , 0, 0 }, null, null));
	    roundedBackground.getPaint().setColor(0xff2aa3f5);
	    return roundedBackground;
	}
}
