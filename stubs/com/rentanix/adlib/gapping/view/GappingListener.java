/*
 * Stand-in for adlib's gapping status listener (com.rentanix.adlib.gapping.view.GappingListener,
 * adlib's ad SDK, not served here): what the old gapping view reports its status codes to.
 */
package com.rentanix.adlib.gapping.view;

public interface GappingListener {

	void onStatus(int code, String value);
}
