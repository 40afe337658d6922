/*
 * Stand-in for adlib's AdlibAdBanner (com.rentanix.adlib.platform.banner, adlib's ad SDK, not
 * served here): the banner slot that its banner views report loading, clicks and failures to.
 */
package com.rentanix.adlib.platform.banner;

import android.view.View;

public interface AdlibAdBanner {

	void setStatus(int status);

	void setAdType(int type);

	void onAdLoaded(View view);

	void onAdReceived(View view);

	void onAdFailed();

	void onFailed();

	void onAdClicked();

	void onClicked();

	void afterClick();

	void onLinkOpened();
}
