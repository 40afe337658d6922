/*
 * Stand-in for adlib's AdItem (com.rentanix.adlib.nativead.aditem, adlib's ad SDK, not served
 * here): one ad's data.
 */
package com.rentanix.adlib.nativead.aditem;

public class AdItem {

	public String title;
	public String description;
	public String iconUrl;
	public float rating;
	public int imageWidth;
	public int imageHeight;
	public String clickUrl;
	public String impressionUrl;
	public String trackingUrl;
}
