/*
 * Stand-in for adlib's AdError (com.rentanix.adlib, adlib's ad SDK, not served here): why an ad
 * was not received.
 */
package com.rentanix.adlib;

public class AdError {

	/** The ad server had no ad for the slot (here: there is no ad server). */
	public static final AdError NO_FILL = new AdError("no fill");

	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
