/*
 * Stand-in for adlib's AdlibInterstitialView (com.rentanix.adlib, adlib's ad SDK, not served
 * here): the base of an interstitial ad's view, sized to the screen. loadData hands the ad's data
 * to loadAd; a kind of ad that has no loader of its own here loads nothing.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

public class AdlibInterstitialView extends FrameLayout {

	protected int sizeMode = 0;
	protected int viewWidth;
	protected int viewHeight;
	protected View.OnClickListener clickListener;

	public AdlibInterstitialView(Context context) {
		super(context);
		refreshSize();
	}

	public boolean loadData(Object data) {
		return loadAd(data);
	}

	public boolean loadAd(Object data) {
		return false;
	}

	public void initView(boolean portrait, boolean fullSize) {
		refreshSize();
	}

	public void initDefaultView() {
		sizeMode = 0;
		refreshSize();
	}

	public void start() {
	}

	public void setAdClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void relayout() {
	}

	public void release() {
	}

	public void destroy() {
		release();
	}

	protected void refreshSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		viewWidth = metrics.widthPixels;
		viewHeight = metrics.heightPixels;
	}

	protected int toPixels(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
