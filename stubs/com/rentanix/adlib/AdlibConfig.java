/*
 * Stand-in for adlib's AdlibConfig (com.rentanix.adlib, adlib's ad SDK, not served here): the
 * config adlib's server hands out, with its dialogs. No such server is here, so it holds none.
 */
package com.rentanix.adlib;

public class AdlibConfig {

	private static final AdlibConfig INSTANCE = new AdlibConfig();

	public static AdlibConfig getInstance() {
		return INSTANCE;
	}

	public boolean hasDialog(String dialogId) {
		return false;
	}
}
