/*
 * Stand-in for adlib's AdPlatformHelper (com.rentanix.adlib.platform, adlib's ad SDK, not served
 * here): the helper its ad views share: sizes, images (through Universal Image Loader, as the SDK
 * loads them), opening an ad's link, saved values and the views' release. The callback handlers an
 * app registers with the SDK's ad manager are not here: none is found.
 */
package com.rentanix.adlib.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rentanix.adlib.platform.banner.AdlibAdBanner;

public class AdPlatformHelper {

	private static AdPlatformHelper instance;

	public static synchronized AdPlatformHelper getInstance() {
		if (instance == null) {
			instance = new AdPlatformHelper();
		}
		return instance;
	}

	/**
	 * The background of an ad's text blocks (0: header, 1: description): plain white.
	 */
	public static Drawable getBackgroundDrawable(Context context, int kind) {
		return new ColorDrawable(Color.WHITE);
	}

	public int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public Handler getHandler(String key) {
		return null;
	}

	public void saveValue(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void loadImage(String uri, ImageView view) {
		displayImage(uri, view, null);
	}

	public void loadImage(String uri, ImageView view, ImageLoadingListener listener) {
		displayImage(uri, view, listener);
	}

	public void displayImage(String uri, ImageView view) {
		displayImage(uri, view, null);
	}

	public void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(uri, view, listener);
	}

	public void cancelDisplayTask(ImageView view) {
		ImageLoader.getInstance().cancelDisplayTask(view);
	}

	/**
	 * Opens the ad's link; true when something opened it.
	 */
	public boolean handleClickUrl(Context context, String url, String slotId, int adType, int platform, int clickType) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean handleClick(Context context, String url, String slotId, int adType, int platform, int clickType) {
		return handleClickUrl(context, url, slotId, adType, platform, clickType);
	}

	/**
	 * Whether the banner view can be shown: here, whenever it is there.
	 */
	public boolean canShowBanner(View view, AdlibAdBanner banner) {
		return view != null;
	}

	public void releaseView(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).removeAllViews();
		}
	}

	public void releaseImageView(ImageView view) {
		cancelDisplayTask(view);
		view.setImageDrawable(null);
	}

	public void destroyWebView(WebView view) {
		view.destroy();
	}

	public void release() {
		synchronized (AdPlatformHelper.class) {
			instance = null;
		}
	}
}
