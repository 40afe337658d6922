/*
 * Stand-in for adlib's TriDContentsView (com.rentanix.adlib.adrra.trid, adlib's 3D ad engine, not
 * served here): the engine's view of the contents, a ContentsView. The engine is not here, so it
 * opens no contents.
 */
package com.rentanix.adlib.adrra.trid;

import android.content.Context;
import android.util.AttributeSet;

import core.ads.base.ContentsView;

public class TriDContentsView extends ContentsView {

	public TriDContentsView(Context context, AttributeSet attrs, String contentsKey, String extraData,
			OnNotifyListener listener, String enginePath, boolean transparent, boolean debug) {
		super(context, attrs);
	}

	public void goToApp(String contentsPath, String data) {
	}
}
