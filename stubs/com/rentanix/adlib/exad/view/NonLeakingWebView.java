/*
 * Stand-in for adlib's NonLeakingWebView (com.rentanix.adlib.exad.view, adlib's ad SDK, not served
 * here): the web view its exchange banners show their page in.
 */
package com.rentanix.adlib.exad.view;

import android.content.Context;
import android.webkit.WebView;

public class NonLeakingWebView extends WebView {

	public NonLeakingWebView(Context context) {
		super(context);
	}
}
