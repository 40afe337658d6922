/*
 * Stand-in for adlib's GappingManager (com.rentanix.adlib.gapping, adlib's ad SDK, not served
 * here): the state of its gapping (3D) ads, which need adlib's engine; none is kept here.
 */
package com.rentanix.adlib.gapping;

import android.content.Context;

public class GappingManager {

	private static final GappingManager INSTANCE = new GappingManager();

	public static GappingManager getInstance() {
		return INSTANCE;
	}

	public void clear(Context context) {
	}
}
